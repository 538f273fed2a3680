package com.renriria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;

/** What each test starts from: the server stand-in, a device's ANDROID_ID, no singleton of an earlier test. */
public final class Host {

    public static void reset() throws Exception {
        AdServer.start(new File("src/test/resources/networks.json"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        com.renriria.superads.Settings.instance = null;
        ReflectionHelpers.setStaticField(com.renriria.superads.StatsTracker.class, "currentTracker", null);
    }

    /** Runs the main looper until the condition holds, as a device's main thread would. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
