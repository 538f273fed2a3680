/* Stand-in for the MoPub SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.mopub.mobileads;

/**
 * No constants here, unlike MoPub's error code enum.
 */
public enum MoPubErrorCode {
}
