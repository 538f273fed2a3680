/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
