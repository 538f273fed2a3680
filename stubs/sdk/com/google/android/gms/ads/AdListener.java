/* Stand-in for Google Mobile Ads (AdMob), an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
