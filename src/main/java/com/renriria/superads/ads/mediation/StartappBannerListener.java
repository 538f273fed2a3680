/*
 * Maps StartApp banner callbacks onto the shared banner counting. A received ad counts as an open,
 * and a click may remove ads once the click rate reaches its threshold. Load failures are ignored.
 */
package com.renriria.superads.ads.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.banner.BannerListener;

public class StartappBannerListener extends AbstractBannerListener implements BannerListener {
	
	public StartappBannerListener(Context context, ViewGroup bannerContainer) {
		super(context, bannerContainer);
	}

	@Override
	public void onReceiveAd(View ad) {
		onAdOpened();
	}

	@Override
	public void onFailedToReceiveAd(View view) {
		
	}

	@Override
	public void onClick(View view) {
		onAdLeftApplication();
	}
}
