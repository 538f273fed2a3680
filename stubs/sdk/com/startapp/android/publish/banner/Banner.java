/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish.banner;

import android.content.Context;

import com.startapp.android.publish.model.AdPreferences;

import stubs.StubAds;

/**
 * Fakes a StartApp banner that ignores its preferences and always loads, where StartApp's can
 * fail.
 */
public class Banner extends StubAds.BannerView {
    private BannerListener listener;
    private boolean loading;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AdPreferences preferences, BannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void showBanner() {
        if (!loading) {
            loading = true;
            load();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showBanner();
    }

    @Override
    protected void loaded() {
        listener.onReceiveAd(this);
    }

    @Override
    protected void clicked() {
        listener.onClick(this);
    }
}
