/*
 * Checks that the StartApp banner and interstitial custom events relay StartApp's ads to AdMob's
 * listeners. A recording listener takes AdMob's place and logs every callback as text. mediate
 * requests both ads and turns the main looper until each listener has heard something. If a banner
 * view arrived, it clicks the banner, shows the interstitial, taps its dialog and dismisses it.
 * The tests then compare the logged sequences for a two-part parameter and for null, empty and
 * one-part ones.
 */
package com.renriria.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.renriria.Host;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartappCustomEventTest {

    /** AdMob's listener for a custom event: records each callback it gets. */
    public static class AdmobListener implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callbacks in arrival order, with the loaded view's class name included, so a test can
         * compare the whole sequence at once.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * The view from a view-carrying load. mediate uses its presence to tell whether the ads
         * loaded.
         */
        View banner;

        @Override
        public void onAdLoaded(View view) {
            banner = view;
            events.add("onAdLoaded(" + view.getClass().getName() + ")");
        }

        @Override
        public void onAdLoaded() {
            events.add("onAdLoaded()");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            events.add("onAdFailedToLoad(" + errorCode + ")");
        }

        @Override
        public void onAdOpened() {
            events.add("onAdOpened()");
        }

        @Override
        public void onAdClicked() {
            events.add("onAdClicked()");
        }

        @Override
        public void onAdLeftApplication() {
            events.add("onAdLeftApplication()");
        }

        @Override
        public void onAdClosed() {
            events.add("onAdClosed()");
        }
    }

    /** Asks for both ads as AdMob's mediation would; where they load, a user taps them and closes the interstitial. */
    static void mediate(Activity activity, String parameter, AdmobListener banner, AdmobListener interstitial) throws Exception {
        // Null is passed for the mediation request and extras, so the server parameter is the only
        // input the events see.
        new StartappCustomEventBanner().requestBannerAd(activity, banner, parameter, AdSize.BANNER, null, null);
        StartappCustomEventInterstitial event = new StartappCustomEventInterstitial();
        event.requestInterstitialAd(activity, interstitial, parameter, null, null);
        // Waits until each listener has had its first callback, loaded or failed. The condition is
        // checked again between looper idles.
        Host.idleUntil(() -> !banner.events.isEmpty() && !interstitial.events.isEmpty());
        // The user steps run only when a banner view came back. On a failed load, each listener
        // keeps just its failure event.
        if (banner.banner != null) {
            banner.banner.performClick();
            // The interstitial is shown only after the banner click, so the banner's
            // leave-application comes first.
            event.showInterstitial();
            Host.tapLatestDialog();
            // Dismissing the dialog is what closes the interstitial. The wait below gives
            // onAdClosed time to arrive.
            ShadowDialog.getLatestDialog().dismiss();
            Host.idleUntil(() -> interstitial.events.contains("onAdClosed()"));
        }
    }

    /**
     * JUnit builds a new instance per test, so each test starts with its own activity and empty
     * listeners.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdmobListener banner = new AdmobListener();
    private final AdmobListener interstitial = new AdmobListener();

    @Test
    public void eventsRelayTheirStartappAds() throws Exception {
        mediate(activity, "pub;app", banner, interstitial);

        // The banner gets no onAdClicked even though mediate clicks it. Only leaving the
        // application is relayed.
        assertEquals(Arrays.asList("onAdLoaded(" + Banner.class.getName() + ")", "onAdLeftApplication()"), banner.events);
        // The relayed banner view is sized to its content in width, not stretched across the
        // screen.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.banner.getLayoutParams().width);
        // One tap on the dialog gives onAdClicked followed by onAdLeftApplication. Dismissal gives
        // onAdClosed.
        assertEquals(Arrays.asList("onAdLoaded()", "onAdOpened()", "onAdClicked()", "onAdLeftApplication()", "onAdClosed()"),
                interstitial.events);
    }

    @Test
    public void emptyOrShortParameterFailsTheLoad() throws Exception {
        // The same listeners are reused for all three parameters, so each failure appends one
        // event: three per listener.
        for (String parameter : new String[] {null, "", "pub"}) {
            mediate(activity, parameter, banner, interstitial);
        }
        // Error code 0 is reported for null, empty and "pub" alike.
        assertEquals(Collections.nCopies(3, "onAdFailedToLoad(0)"), banner.events);
        assertEquals(Collections.nCopies(3, "onAdFailedToLoad(0)"), interstitial.events);
    }
}
