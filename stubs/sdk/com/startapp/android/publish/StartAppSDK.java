/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
    /**
     * Both inits do nothing here, unlike StartApp's.
     */
    public static void init(Activity activity, String appId) {
    }

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
