/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
