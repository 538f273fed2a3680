/*
 * Loads and shows full-screen interstitial ads for one Activity through the mediation network that
 * the server config picks. load fetches the interstitial config, and requestNext draws a network
 * by weight. request creates that network's MediationAdapter by reflection and forwards its events
 * to the caller's Listener on the main thread. show displays a loaded ad and at once starts
 * loading the next one from the stored config. Lifecycle callbacks pass the Activity's resume,
 * pause and destroy on to the current adapter, and a high click rate can switch ads off through
 * Settings.
 */
package com.renriria.superads.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renriria.superads.Settings;
import com.renriria.superads.SuperAds;
import com.renriria.superads.ads.mediation.AdmobMediationAdapter;
import com.renriria.superads.ads.mediation.InMobiMediationAdapter;
import com.renriria.superads.ads.mediation.InterstitialMediationListener;
import com.renriria.superads.ads.mediation.MediationAdapter;
import com.renriria.superads.ads.mediation.MopubMediationAdapter;
import com.renriria.superads.ads.mediation.RevmobMediationAdapter;
import com.renriria.superads.ads.mediation.StartappMediationAdapter;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Interstitial {
    private static Random random = new Random();

    private Activity context;
    private Handler handler;
    private InterstitialAd interstitialAd = null;
    private AdRequest adRequest;
    private Listener listener;
    /**
     * Maps config network names to adapter classes; filled in the constructor and read by request.
     */
    private Map<String, Class<? extends MediationAdapter>> adapters = new HashMap<String, Class<? extends MediationAdapter>>();
    private MediationAdapter currentMediationAdapter;
    /**
     * True from an adapter's received-ad event until show consumes it; show refuses to run without
     * it.
     */
    private boolean adLoaded;
    /**
     * Registered on the Application, so it sees every Activity; each method acts only for the
     * Activity given to the constructor.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == context && currentMediationAdapter != null) {
                currentMediationAdapter.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == context && currentMediationAdapter != null) {
                currentMediationAdapter.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (context == activity) {
                if (currentMediationAdapter != null) {
                    currentMediationAdapter.onDestroy();
                    currentMediationAdapter = null;
                }
                // Unregistering here stops callbacks once the owning Activity is gone.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };
    /**
     * The last config delivered to load; show reuses it to request the next ad without fetching
     * again.
     */
    private Config config;

    public interface Listener {
        void onAdLoaded();

        void onAdClosed();

        void onAdFailedToLoad();

        void onAdOpened();

        void onAdLeftApplication();
    }

    /**
     * Empty Listener, so callers can override only the events they need.
     */
    public static abstract class ListenerImpl implements Listener {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdFailedToLoad() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdLeftApplication() {

        }
    }


    public Interstitial(Activity context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        context.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!(this.context instanceof Activity)) {
            throw new AssertionError("Context should be an Activity instance");
        }
        // Adapters are created from these classes with newInstance, so each class needs a public
        // no-argument constructor.
        adapters.put(Config.Network.NAME_ADMOB, AdmobMediationAdapter.class);
        adapters.put(Config.Network.NAME_STARTAPP, StartappMediationAdapter.class);
        adapters.put(Config.Network.NAME_MOPUB, MopubMediationAdapter.class);
        adapters.put(Config.Network.NAME_INMOBI, InMobiMediationAdapter.class);
        adapters.put(Config.Network.NAME_REVMOB, RevmobMediationAdapter.class);
    }

    /**
     * Load an interstitial ad for the given request.
     *
     * @param adRequest to be loaded
     */
    public void load(AdRequest adRequest) {
        // When ads are removed, the listener gets an immediate failure and nothing is fetched;
        // this happens before the main-thread check.
        if (Settings.get(context).isAdsRemoved()){
            if (listener != null){
                listener.onAdFailedToLoad();
            }
            return;
        }
        checkMainThread();
        this.adRequest = adRequest;
        // Overwrites the caller's request type, so the config is fetched and cached under the
        // interstitial key.
        adRequest.setType(AdRequest.TYPE_INTERSTITIAL);
        ConfigLoader.getInstance(context).getConfig(adRequest).enqueue(new Call.Callback<Config>() {
            @Override
            public void onSuccess(Config value) {
                config = value;
                // Call delivers this on the main thread, as requestNext and request require.
                requestNext(value);
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onAdFailedToLoad();
                }
            }
        });
    }

    /**
     * Check that current thread is UI thread
     *
     * @throws AssertionError if current thread is not main
     */
    private void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError("Only UI thread!");
        }
    }

    private void requestNext(Config config) {
        checkMainThread();
        // An empty network list is reported as a failure to load.
        if (config.getNetworks().size() == 0) {
            if (listener != null) {
                listener.onAdFailedToLoad();
            }
            return;
        }
        int totalWeights = config.getTotalWeights();
        // The same weighted draw as in Banner: the first network whose running weight sum exceeds
        // val wins. With weights 1, 1 and 2 and val 2, the sums are 1, 2 and 4, so the third
        // network is picked.
        int val = random.nextInt(totalWeights);
        int currentWeights = 0;
        Config.Network nextNetwork = null;
        for (Config.Network network : config.getNetworks()) {
            currentWeights += network.getWeight();
            if (currentWeights > val) {
                nextNetwork = network;
                break;
            }
        }
        request(nextNetwork);
    }

    private void request(Config.Network network) {
        checkMainThread();
        Class<? extends MediationAdapter> adapterClazz = adapters.get(network.getName());
        if (currentMediationAdapter != null) {
            // The previous adapter is destroyed before any new one is made, even when the network
            // name is unknown.
            currentMediationAdapter.onDestroy();
        }
        // A network name with no entry in the adapters map is reported as a load failure.
        if (adapterClazz == null) {
            if (listener != null) {
                listener.onAdFailedToLoad();
            }
            return;
        }
        try {
            currentMediationAdapter = adapterClazz.newInstance();
        } catch (Exception e) {
            // newInstance failures become an unchecked exception that reaches the caller of
            // request.
            throw new RuntimeException("unexpected state", e);
        }
        // Every adapter event is posted to the main handler, so adLoaded and the listener are only
        // touched on the UI thread.
        currentMediationAdapter.requestInterstitialAd(new InterstitialMediationListener() {
            @Override
            public void onReceivedAd() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adLoaded = true;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdFailedToLoad();
                        }
                    }
                });
            }

            @Override
            public void onPresentScreen() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdOpened();
                        }
                        // Each opening is counted through SuperAds and in the stored open count
                        // that the click check below divides by.
                        SuperAds.interstitialImpression();
                        Settings.get(context).increaseInterstitialOpens();
                    }
                });
            }

            @Override
            public void onDismissScreen() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
            }

            @Override
            public void onLeaveApplication() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SuperAds.interstitialClick();
                        Settings.get(context).increaseInterstitialClicks();
                        long opens = Settings.get(context).getInterstitialOpens();
                        long clicks = Settings.get(context).getInterstitialClicks();
                        // Raising opens to at least clicks keeps the ratio at most 1 and keeps the
                        // divisor above zero once a click is counted.
                        opens = Math.max(opens, clicks);
                        double ctr = (double)clicks / opens;
                        // Ads are turned off when the click-through ratio is high for the number
                        // of opens: at least 0.75 for 5 to 9 opens, above 0.5 for 10 to 14, at
                        // least 0.3 for 15 to 19, and at least 0.1 from 20 on. Under 5 opens
                        // nothing changes. For example, 6 clicks in 8 opens is 0.75 and removes
                        // ads, while 6 in 12 is exactly 0.5 and does not.
                        if (opens >= 5 && opens < 10){
                            if(ctr >= 0.75d){
                                Settings.get(context).setAdsRemoved(true);
                            }
                        } else if (opens >= 10 && opens < 15){
                            if (ctr > 0.5d){
                                Settings.get(context).setAdsRemoved(true);
                            }
                        } else if (opens >= 15 && opens < 20){
                            if (ctr >= 0.3d){
                                Settings.get(context).setAdsRemoved(true);
                            }
                        } else if (opens >= 20){
                            if (ctr >= 0.1d) {
                                Settings.get(context).setAdsRemoved(true);
                            }
                        }
                        if (listener != null) {
                            listener.onAdLeftApplication();
                        }
                    }
                });

            }
        }, context, network);
    }

    /**
     * Interstitial can't be shown multiple times. The next one is requested
     * right after showing.
     *
     * @return true if show was successful. false otherwise
     */
    public boolean show() {
        // Returns false without showing when no ad is loaded, no adapter exists, or ads were
        // removed.
        checkMainThread();
        if (!adLoaded || currentMediationAdapter == null || Settings.get(context).isAdsRemoved()) {
            return false;
        }
        // Cleared before showing, so the same loaded ad is not shown twice.
        adLoaded = false;
        currentMediationAdapter.showInterstitial();
        if (config != null){
            // Starts loading the next ad right away; request replaces currentMediationAdapter, so
            // the next show uses the new adapter once it reports loaded.
            requestNext(config);
        }
        return true;
    }

    /**
     * Set listener for interstitial ad lifecycle
     */
    public void setListener(Listener listener) {
        // The listener may be null, because every event checks for null before calling it.
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }
}
