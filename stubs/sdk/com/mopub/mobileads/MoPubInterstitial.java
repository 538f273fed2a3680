/* Stand-in for the MoPub SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.mopub.mobileads;

import android.app.Activity;

import stubs.StubAds;

/**
 * Fakes a MoPub interstitial that ignores the ad unit ID and always loads, never calling
 * onInterstitialFailed as MoPub can.
 */
public class MoPubInterstitial extends StubAds.Fullscreen {
    private InterstitialAdListener listener;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        super(activity);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onInterstitialLoaded(this);
    }

    @Override
    protected void shown() {
        listener.onInterstitialShown(this);
    }

    @Override
    protected void clicked() {
        listener.onInterstitialClicked(this);
    }

    @Override
    protected void closed() {
        listener.onInterstitialDismissed(this);
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
