/* Stand-in for Google Mobile Ads (AdMob), an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.google.android.gms.ads;

import android.content.Context;

import stubs.StubAds;

/**
 * Fakes an AdMob interstitial: loads always succeed, unlike AdMob's networked ones, and loadAd
 * skips AdMob's ad-unit-ID check.
 */
public class InterstitialAd extends StubAds.Fullscreen {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load();
    }

    @Override
    protected void loaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void shown() {
        listener.onAdOpened();
    }

    @Override
    protected void clicked() {
        listener.onAdLeftApplication();
    }

    @Override
    protected void closed() {
        listener.onAdClosed();
    }
}
