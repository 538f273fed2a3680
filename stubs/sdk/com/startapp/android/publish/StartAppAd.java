/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.model.AdPreferences;

import stubs.StubAds;

/**
 * Fakes a StartApp interstitial whose load ignores mode and preferences and always succeeds, where
 * StartApp's can fail.
 */
public class StartAppAd extends StubAds.Fullscreen implements Ad {
    private AdEventListener eventListener;
    private AdDisplayListener displayListener;

    public StartAppAd(Context context) {
        super(context);
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        eventListener = listener;
        load();
    }

    public void showAd(AdDisplayListener listener) {
        if (!isReady()) {
            listener.adNotDisplayed(this);
            return;
        }
        displayListener = listener;
        show();
    }

    @Override
    protected void loaded() {
        eventListener.onReceiveAd(this);
    }

    @Override
    protected void shown() {
        displayListener.adDisplayed(this);
    }

    @Override
    protected void clicked() {
        displayListener.adClicked(this);
    }

    @Override
    protected void closed() {
        displayListener.adHidden(this);
    }

    public enum AdMode {
        AUTOMATIC
    }
}
