package com.renriria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;

/** What each test starts from: the server stand-in, a device's ANDROID_ID, no singleton of an earlier test. */
public final class Host {

    /**
     * Both singletons are cleared so that the next Settings.get and StatsTracker start fresh, with
     * this test's ANDROID_ID set.
     */
    public static void reset() throws Exception {
        AdServer.start(new File("src/test/resources/networks.json"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        com.renriria.superads.Settings.instance = null;
        ReflectionHelpers.setStaticField(com.renriria.superads.StatsTracker.class, "currentTracker", null);
    }

    /** Opens, clicks, and 1 where the click-through rule removes ads: both sides of each of its bands. */
    public static final int[][] CTR_CASES = {{4, 4, 0}, {5, 3, 0}, {5, 4, 1}, {10, 5, 0}, {10, 6, 1}, {15, 4, 0}, {15, 5, 1}, {20, 1, 0}, {20, 2, 1}};

    /** The settings with no counts and ads not removed. */
    public static com.renriria.superads.Settings clearedSettings(Context context) {
        com.renriria.superads.Settings settings = com.renriria.superads.Settings.get(context);
        settings.setAdsRemoved(false);
        // This uses commit rather than apply, so the counts are gone before the caller reads them.
        context.getSharedPreferences("com.relibue.settings", 0).edit().clear().commit();
        return settings;
    }

    /** A user's tap on the ad in the dialog that an interstitial stand-in put up last. */
    public static void tapLatestDialog() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /** Runs the main looper until the condition holds, as a device's main thread would. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds. A condition that never holds fails with "timed out" after at
        // most about 500 polls of 20 ms.
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once, without idling the looper.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling runs callbacks posted to the main thread, so results delivered there can make
            // the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
