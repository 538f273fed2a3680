/*
 * Prints, for three server parameters (two-part, empty and one-part), the callbacks that AdMob's
 * banner and interstitial listeners receive when the StartApp custom events are mediated. It
 * asserts nothing.
 */
package com.renriria.admob;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays AdMob mediation's part for the StartApp custom events and prints what AdMob's listeners get.
 * Run with: mvn -q test -Dtest=AdmobExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobExample {

    @Test
    public void mediate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty and one-part values are expected to fail both loads, as the failure test
        // shows. The two-part value loads and goes through the user taps.
        for (String parameter : new String[] {"100000000;200000000", "", "100000000"}) {
            // Fresh listeners for each parameter keep one run's events apart from the next.
            StartappCustomEventTest.AdmobListener banner = new StartappCustomEventTest.AdmobListener();
            StartappCustomEventTest.AdmobListener interstitial = new StartappCustomEventTest.AdmobListener();
            StartappCustomEventTest.mediate(activity, parameter, banner, interstitial);
            System.out.println("server parameter \"" + parameter + "\":");
            System.out.println("  banner:       " + banner.events);
            System.out.println("  interstitial: " + interstitial.events);
        }
    }
}
