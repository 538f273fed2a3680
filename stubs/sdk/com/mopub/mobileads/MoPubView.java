/* Stand-in for the MoPub SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.mopub.mobileads;

import android.content.Context;

import stubs.StubAds;

/**
 * Fakes a MoPub banner that always loads and never expands, collapses or fails, as MoPub's can.
 */
public class MoPubView extends StubAds.BannerView {
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void destroy() {
    }

    @Override
    protected void loaded() {
        listener.onBannerLoaded(this);
    }

    @Override
    protected void clicked() {
        listener.onBannerClicked(this);
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
