/* Stand-in for the RevMob SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.revmob;

import android.app.Activity;

import com.revmob.ads.interstitial.RevMobFullscreen;

import stubs.StubAds;

public class RevMob {

    public static RevMob startWithListenerForWrapper(Activity activity, String appId, final RevMobAdsListener listener) {
        // Always reports started; never onRevMobSessionNotStarted.
        StubAds.post(listener::onRevMobSessionIsStarted);
        return new RevMob();
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        RevMobFullscreen fullscreen = new RevMobFullscreen(activity, listener);
        fullscreen.load();
        return fullscreen;
    }
}
