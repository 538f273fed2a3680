/*
 * Shows one banner ad inside a FrameLayout that the caller supplies. showBannerInView fetches the
 * banner config through ConfigLoader, whose callback arrives on the main thread. showNext then
 * picks one network at random by weight, and show replaces the frame's contents with that
 * network's banner view. The MoPub view is kept in a field so that the next show or onDestroy can
 * destroy it.
 */
package com.renriria.superads.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renriria.superads.ads.mediation.AdmobBannerListener;
import com.renriria.superads.ads.mediation.MoPubBannerListener;
import com.renriria.superads.ads.mediation.StartappBannerListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.startapp.android.publish.StartAppSDK;

import java.util.Random;

public class Banner {
    /**
     * Shared by all instances for the weighted network draw.
     */
    private static Random random = new Random();

    private Context context;
    private FrameLayout frameLayout;
    /**
     * Set only when the MoPub branch ran; destroyed and cleared before any new banner and in
     * onDestroy.
     */
    private MoPubView mopub;

    public Banner(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
    }

    public void showBannerInView(AdRequest adRequest) {
        // Overwrites the caller's request type, so the config is fetched and cached under the
        // banner key.
        adRequest.setType(AdRequest.TYPE_BANNER);
        ConfigLoader.getInstance(context).getConfig(adRequest).enqueue(new Call.Callback<Config>() {
            @Override
            public void onSuccess(Config value) {
                // Call posts this callback to the main looper, so checkMainThread in showNext
                // passes.
                showNext(value);
            }

            @Override
            public void onError(Throwable throwable) {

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

    private void showNext(Config config) {
        checkMainThread();
        // An empty network list leaves the frame as it is.
        if (config.getNetworks().size() == 0) {
            return;
        }
        int totalWeights = config.getTotalWeights();
        // val lies in 0..totalWeights-1, so totalWeights must be positive. The loop takes the
        // first network whose running weight sum exceeds val: with weights 3 and 1, val 0 to 2
        // picks the first and val 3 the second, a 3:1 chance.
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
        if (nextNetwork != null) {
            show(nextNetwork);
        }
    }

    /**
     * Converts dp to whole pixels, rounding up: 50 dp at density 1.5 gives 75, and 320 dp at
     * density 2.625 gives 840.
     */
    public int dip(float value) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, displayMetrics);
        return (int) Math.ceil(dp);
    }

    private void show(Config.Network network) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The old banner view is removed before the new one is added, so banners from earlier
        // calls do not pile up in the frame.
        frameLayout.removeAllViews();
        if (mopub != null){
            mopub.destroy();
            mopub = null;
        }
        // Bottom-centre wrap-content placement, used by the AdMob and StartApp views.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Views are built only for the admob, startapp and mopub names; any other name leaves the
        // frame empty.
        if (network.getName().equals(Config.Network.NAME_ADMOB)) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(network.getUnitId());
            adView.setAdSize(AdSize.BANNER);
            // The listener is attached before loadAd, so it is in place when the load result
            // arrives.
            AdmobBannerListener.observe(adView, frameLayout);
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            adView.setLayoutParams(params);
            frameLayout.addView(adView);
            adView.loadAd(adRequest);
        } else if (network.getName().equals(Config.Network.NAME_STARTAPP)) {
            // The cast means this branch needs the constructor's context to be an Activity; any
            // other context throws ClassCastException.
            StartAppSDK.init((Activity) context, network.getUnitId(), false);
            com.startapp.android.publish.banner.Banner startAppAd = new com.startapp.android.publish.banner.Banner(context);
            FrameLayout.LayoutParams adLayout = new FrameLayout.LayoutParams(dip(320), dip(50));
            startAppAd.setLayoutParams(adLayout);
            startAppAd.setLayoutParams(params);
            startAppAd.setBannerListener(new StartappBannerListener(context, frameLayout));
            frameLayout.addView(startAppAd);
        } else if (network.getName().equals(Config.Network.NAME_MOPUB)) {
            MoPubView banner = new MoPubView(context);
            // MoPub gets its own full-width layout params rather than the shared wrap-content
            // ones.
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            banner.setLayoutParams(lparams);
            banner.setAdUnitId(network.getUnitId());
            frameLayout.addView(banner);
            banner.setBannerAdListener(new MoPubBannerListener(context, frameLayout));
            banner.loadAd();
            // Kept so it can be destroyed later; AdMob and StartApp views are only removed from
            // the frame.
            this.mopub = banner;
        }
    }

    /**
     * Call this when the host goes away, to release the MoPub view if one is showing.
     */
    public void onDestroy() {
        if (mopub != null) {
            mopub.destroy();
            mopub = null;
        }
    }
}
