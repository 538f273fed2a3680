/*
 * Stand-in code shared by the ad SDK stand-ins in stubs/sdk (AdMob, MoPub, StartApp, RevMob,
 * InMobi), which are ad services and are not rebuilt: no network; a load reports loaded, posted
 * to the main thread; a banner is a blank View of its own and a tap on it is the ad's click; an
 * interstitial's show puts up a plain Dialog with a blank view and reports shown, a tap on that
 * view reports the click, and dismissing the dialog reports closed.
 */
package stubs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class StubAds {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract static class BannerView extends View {
        protected BannerView(Context context) {
            super(context);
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
            View view = new View(context);
            view.setOnClickListener(v -> clicked());
            Dialog dialog = new Dialog(context);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> closed());
            dialog.show();
            shown();
        }
    }
}
