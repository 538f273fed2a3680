/* Stand-in for the RevMob SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.revmob;

public abstract class RevMobAdsListener {
    public void onRevMobSessionIsStarted() {
    }

    public void onRevMobSessionNotStarted(String message) {
    }

    public void onRevMobAdReceived() {
    }

    public void onRevMobAdNotReceived(String message) {
    }

    public void onRevMobAdDisplayed() {
    }

    public void onRevMobAdClicked() {
    }

    public void onRevMobAdDismissed() {
    }
}
