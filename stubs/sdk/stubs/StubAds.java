/*
 * Stand-in code shared by the ad SDK stand-ins in stubs/sdk (AdMob, MoPub, StartApp, RevMob,
 * InMobi), which are ad services and are not rebuilt: no network; a load reports loaded, posted
 * to the main thread; a banner is a 320x50 dp amber box that names its class and a tap on it is the
 * ad's click; an interstitial's show puts up a full-screen Dialog, a blue box that names its class,
 * and reports shown, a tap on that box reports the click, and dismissing the dialog reports closed.
 */
package stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StubAds {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static TextView label(TextView view, Object ad, int background, int text) {
        view.setText("Ad: " + ad.getClass().getSimpleName());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setTextColor(text);
        return view;
    }

    public abstract static class BannerView extends TextView {
        protected BannerView(Context context) {
            super(context);
            label(this, this, 0xFFFFC107, Color.BLACK);
            float density = getResources().getDisplayMetrics().density;
            setMinWidth(Math.round(320 * density));
            setMinHeight(Math.round(50 * density));
            setOnClickListener(v -> clicked());
        }

        protected abstract void loaded();

        protected abstract void clicked();

        protected void load() {
            StubAds.post(this::loaded);
        }
    }

    public abstract static class Fullscreen {
        private final Context context;
        private boolean ready;

        protected Fullscreen(Context context) {
            this.context = context;
        }

        protected abstract void loaded();

        protected abstract void shown();

        protected abstract void clicked();

        protected abstract void closed();

        public void load() {
            post(() -> {
                ready = true;
                loaded();
            });
        }

        public boolean isReady() {
            return ready;
        }

        public void destroy() {
            ready = false;
        }

        public void show() {
            ready = false;
            TextView view = label(new TextView(context), this, 0xFF1565C0, Color.WHITE);
            view.setOnClickListener(v -> clicked());
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> closed());
            dialog.show();
            shown();
        }
    }
}
