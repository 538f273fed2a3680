/* Stand-in for the InMobi SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.inmobi.ads;

import android.app.Activity;

import stubs.StubAds;

/**
 * Fakes an InMobi interstitial that ignores the placement ID and always loads, where InMobi's can
 * fail.
 */
public class InMobiInterstitial extends StubAds.Fullscreen {
    private final InterstitialAdListener listener;

    public InMobiInterstitial(Activity activity, String placementId, InterstitialAdListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onAdLoadSucceeded(this);
    }

    @Override
    protected void shown() {
        listener.onAdDisplayed(this);
    }

    @Override
    protected void clicked() {
        listener.onAdInteraction(this);
    }

    @Override
    protected void closed() {
        listener.onAdDismissed(this);
    }

    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);
    }
}
