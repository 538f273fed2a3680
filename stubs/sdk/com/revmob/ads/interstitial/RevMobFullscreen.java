/* Stand-in for the RevMob SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.revmob.ads.interstitial;

import android.app.Activity;

import com.revmob.RevMobAdsListener;

import stubs.StubAds;

/**
 * Fakes a RevMob fullscreen that always loads, where RevMob's may fail.
 */
public class RevMobFullscreen extends StubAds.Fullscreen {
    private final RevMobAdsListener listener;

    public RevMobFullscreen(Activity activity, RevMobAdsListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void loaded() {
        listener.onRevMobAdReceived();
    }

    @Override
    protected void shown() {
        listener.onRevMobAdDisplayed();
    }

    @Override
    protected void clicked() {
        listener.onRevMobAdClicked();
    }

    @Override
    protected void closed() {
        listener.onRevMobAdDismissed();
    }
}
