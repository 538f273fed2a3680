/*
 * Runs the app end to end for inspection by eye. It starts the ad server from stubs/networks.json,
 * sets an ANDROID_ID and creates MainActivity. It builds the game screen from the intent
 * MainActivity started and keeps the main looper turning for the chosen seconds. It then prints
 * what the screen holds: loaded URL, each pad button's state, the banner and the interstitial.
 * Next it taps the WebView, reports whether the interstitial dialog came up, tears both activities
 * down and prints every stats call the server got. It asserts nothing.
 */
package com.renriria.relibue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renriria.relibue.base.R;
import com.renriria.relibue.html5.ButtonEmulationTouchListener;
import com.renriria.relibue.html5.Html5Activity_;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;

/**
 * The start: runs the app on Robolectric as a device would, the launcher activity first, then the
 * screen it opens, resumed for -Dseconds (default 5); then taps the game once and stops.
 * Run with: mvn -q test -Dtest=Launch -Dseconds=30
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        AdServer.start(new File("stubs/networks.json"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The intent MainActivity started carries the game config. Building the game activity from
        // it copies a device launch.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused before the game comes up and stopped after it, in the order a device
        // follows when one activity starts another.
        main.pause();
        ActivityController<Html5Activity_> game = Robolectric.buildActivity(Html5Activity_.class, next).setup();
        main.stop();
        System.out.println("Game screen up: http://localhost:12345/index.html for " + Integer.getInteger("seconds", 5) + " s");
        // Seconds come from -Dseconds, or 5 if unset. For example, -Dseconds=30 gives 30000 ms of
        // looping.
        run(Integer.getInteger("seconds", 5) * 1000);

        Html5Activity_ screen = game.get();
        WebView webView = screen.findViewById(R.id.webView);
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl()
                + ", JavaScript " + webView.getSettings().getJavaScriptEnabled());
        // Eight pad buttons. Only visible ones have their touch listener cast to
        // ButtonEmulationTouchListener to read the key code.
        for (int id : new int[] {R.id.buttonLeft, R.id.buttonUp, R.id.buttonRight, R.id.buttonDown,
                R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
            View button = screen.findViewById(id);
            String name = screen.getResources().getResourceEntryName(id);
            System.out.println("Button " + name + ": " + (button.getVisibility() == View.VISIBLE
                    ? "visible, key code " + ((ButtonEmulationTouchListener) shadowOf(button).getOnTouchListener()).getKeyCode()
                    : "hidden"));
        }
        FrameLayout adContainer = screen.findViewById(R.id.adContainer);
        System.out.println("Banner in adContainer: " + (adContainer.getChildCount() == 0 ? "none"
                : adContainer.getChildAt(0).getClass().getName()));
        // Private state is read by reflection: the game's interstitial, its current mediation
        // adapter and its adLoaded flag.
        Object interstitial = ReflectionHelpers.getField(screen, "interstitial");
        Object adapter = ReflectionHelpers.getField(interstitial, "currentMediationAdapter");
        // The adapter's class name is appended only once an adapter has been chosen.
        System.out.println("Interstitial loaded: " + ReflectionHelpers.getField(interstitial, "adLoaded")
                + (adapter == null ? "" : " (" + adapter.getClass().getSimpleName() + ")"));

        // A down then an up at (10,10) make one tap, the first tap on the game.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // One more second of looping lets the tap's work run on the main thread before the dialog
        // is checked.
        run(1000);
        System.out.println("Tapped the game: interstitial dialog showing: "
                + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        // The game goes through pause, stop and destroy before main is destroyed. The last second
        // of looping lets pending stats sends reach the server before its calls are listed.
        game.pause().stop().destroy();
        main.destroy();
        run(1000);
        for (Map<String, String> call : AdServer.stats()) {
            System.out.println("Stats server got: " + call);
        }
    }

    /**
     * Idles the main looper every 50 ms until the wall-clock time is up, so posted work runs as it
     * would on a device. A duration of zero or less runs nothing.
     */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
