/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish.model;

public class AdPreferences {
    public AdPreferences() {
    }

    public AdPreferences(String publisherId, String appId) {
    }
}
