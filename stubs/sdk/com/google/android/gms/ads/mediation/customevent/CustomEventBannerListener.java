/* Stand-in for Google Mobile Ads (AdMob), an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();
}
