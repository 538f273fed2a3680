/*
 * Checks interstitials. On the game screen, the first tap shows exactly one, and a tap on it
 * counts one impression and one click at the stats server and in Settings. Each mediation adapter
 * relays load, open, leave and close. The click-through rule removes ads at the thresholds in
 * Host.CTR_CASES. Removed ads neither show nor load. An empty or unknown network fails the load.
 * The AdMob adapter copes with a second request. Destroying an activity restores the application's
 * lifecycle callback count.
 */
package com.renriria.superads.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.renriria.Host;
import com.renriria.relibue.MainActivity;
import com.renriria.relibue.base.R;
import com.renriria.relibue.html5.Html5Activity_;
import com.renriria.superads.Settings;
import com.renriria.superads.SuperAds;
import com.renriria.superads.ads.mediation.AdmobMediationAdapter;
import com.renriria.superads.ads.mediation.InterstitialMediationListener;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * Insertion order is kept and repeats are dropped, so a callback fired twice still appears
     * once in the compared list.
     */
    private final Set<String> events = new LinkedHashSet<>();
    private final Interstitial.Listener listener = new Interstitial.ListenerImpl() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailedToLoad() {
            events.add("failed");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdLeftApplication() {
            events.add("left");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Loads an interstitial for the given app type, which selects the served config, and waits for
     * loaded or failed. Callers clear events first, or an earlier result would end the wait at
     * once.
     */
    private Interstitial loaded(String appType) throws Exception {
        Interstitial interstitial = new Interstitial(activity);
        interstitial.setListener(listener);
        interstitial.load(new AdRequest.Builder().appType(appType).affiliate("relibue").build());
        Host.idleUntil(() -> events.contains("loaded") || events.contains("failed"));
        return interstitial;
    }

    /**
     * Counts calls with action "a" over everything the server has ever received, so tests compare
     * against counts taken beforehand.
     */
    private static long actions(String action) throws IOException {
        return AdServer.stats().stream().filter(call -> action.equals(call.get("a"))).count();
    }

    @Test
    public void firstTapOnTheGameShowsTheInterstitialOnce() throws Exception {
        // Baselines, since calls from earlier tests stay on the server.
        long impressions = actions("ii");
        long clicks = actions("ic");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<Html5Activity_> game =
                Robolectric.buildActivity(Html5Activity_.class, shadowOf(main).getNextStartedActivity()).setup();
        Object interstitial = ReflectionHelpers.getField(game.get(), "interstitial");
        // Waits on the interstitial's private adLoaded flag, read by reflection.
        Host.idleUntil(() -> ReflectionHelpers.<Boolean>getField(interstitial, "adLoaded"));
        WebView webView = game.get().findViewById(R.id.webView);

        // Each tap is followed by a wait until an ad is loaded again, so the second tap has an ad
        // available. One shown dialog then proves the interstitial is shown only once.
        for (int tap = 0; tap < 2; tap++) {
            webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            Host.idleUntil(() -> ReflectionHelpers.<Boolean>getField(interstitial, "adLoaded"));
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Host.tapLatestDialog();
        // The dialog tap must add exactly one impression "ii" and one click "ic" at the server.
        Host.idleUntil(() -> actions("ii") == impressions + 1 && actions("ic") == clicks + 1);
        game.pause();
        // Settings counts the same single open and click.
        assertEquals(1, Settings.get(main).getInterstitialOpens());
        assertEquals(1, Settings.get(main).getInterstitialClicks());
    }

    @Test
    public void everyAdapterRelaysItsNetworksCallbacks() throws Exception {
        // Sets the affiliate and app type before any adapter runs.
        SuperAds.init(activity, "relibue", "HTML5");
        // Each name is used as the app type, which selects a served config for that network.
        for (String network : new String[] {"admob", "startapp", "mopub", "inmobi", "revmob"}) {
            events.clear();
            Interstitial interstitial = loaded(network);
            // show returns true only when the ad was actually shown.
            assertTrue(network, interstitial.show());
            Host.tapLatestDialog();
            ShadowDialog.getLatestDialog().dismiss();
            Host.idleUntil(() -> events.contains("closed"));
            // The full order loaded, opened, left, closed must hold for every network.
            assertEquals(network, Arrays.asList("loaded", "opened", "left", "closed"), new ArrayList<>(events));
        }
    }

    @Test
    public void clickThroughRateRemovesAdsAtItsThresholds() throws Exception {
        SuperAds.init(activity, "relibue", "HTML5");
        for (int[] c : Host.CTR_CASES) {
            Settings settings = Host.clearedSettings(activity);
            // Runs c[0]-1 times because show adds the last open. For example, {10,6,1} makes 9
            // here plus one from show.
            for (int i = 1; i < c[0]; i++) {
                settings.increaseInterstitialOpens();
            }
            events.clear();
            loaded("HTML5").show();
            for (int i = 0; i < c[1]; i++) {
                // Each tap on the dialog is one click. With {10,6,1}, six taps at 10 opens remove
                // ads.
                Host.tapLatestDialog();
            }
            // Waits until every click is counted before reading the flag.
            Host.idleUntil(() -> settings.getInterstitialClicks() == c[1]);
            assertEquals(c[0] + " opens, " + c[1] + " clicks", c[2] == 1, settings.isAdsRemoved());
        }
    }

    @Test
    public void removedAdsNeitherLoadNorShow() throws Exception {
        Interstitial interstitial = loaded("HTML5");
        // Removing ads after a successful load makes show refuse.
        Settings.get(activity).setAdsRemoved(true);
        assertFalse(interstitial.show());

        events.clear();
        interstitial.load(new AdRequest.Builder().appType("HTML5").affiliate("relibue").build());
        // With ads removed, load reports failure at once, with no looper idle needed.
        assertEquals(Arrays.asList("failed"), new ArrayList<>(events));
    }

    @Test
    public void emptyOrUnknownNetworkFailsTheLoad() throws Exception {
        // Both app types select served configs that lead to a failed load.
        for (String appType : new String[] {"empty", "unknown"}) {
            events.clear();
            loaded(appType);
            assertEquals(appType, Arrays.asList("failed"), new ArrayList<>(events));
        }
    }

    @Test
    public void admobAdapterTakesASecondRequest() throws Exception {
        // A one-network config built by hand: network admob with unit id "unit".
        Config.Network network = new Config(new JSONObject("{\"networks\":[{\"id\":\"unit\",\"name\":\"admob\"}]}")).getNetworks().get(0);
        // A dynamic proxy records the name of every listener method called on it, so any callback
        // shows up in events.
        InterstitialMediationListener mediation = (InterstitialMediationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialMediationListener.class}, (proxy, method, args) -> events.add(method.getName()));
        AdmobMediationAdapter adapter = new AdmobMediationAdapter();
        adapter.requestInterstitialAd(mediation, activity, network);
        // A second request on the same adapter must still end in onReceivedAd.
        adapter.requestInterstitialAd(mediation, activity, network);
        Host.idleUntil(() -> events.contains("onReceivedAd"));
    }

    @Test
    public void destroyedActivityReleasesItsInterstitial() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The application's private list of activity lifecycle callbacks, read by reflection to
        // count registrations.
        List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int registered = callbacks.size();
        // The list must be back to its earlier size once this activity is destroyed.
        new Interstitial(controller.get());
        controller.destroy();
        assertEquals(registered, callbacks.size());
    }
}
