/* Stand-in for Google Mobile Ads (AdMob), an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
