/*
 * Bridges an AdMob AdView's load and leave-application callbacks to the shared banner handling in
 * AbstractBannerListener, built from the view's context and the container. A finished load is
 * reported to that handler as an ad being opened.
 */
package com.renriria.superads.ads.mediation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class AdmobBannerListener extends AbstractBannerListener {

	private AdmobBannerListener(Context context, ViewGroup bannerContainer) {
		super(context, bannerContainer);
	}

	public static void observe(AdView adView, FrameLayout bannerContainer) {
		final AdmobBannerListener bannerListener = new AdmobBannerListener(adView.getContext(), bannerContainer);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// The banner's open is counted here, when AdMob finishes loading, not when the
				// user acts.
				bannerListener.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				bannerListener.onAdLeftApplication();
			}
		});
	}
}
