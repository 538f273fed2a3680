/*
 * Maps MoPub banner callbacks onto the shared banner counting. A loaded banner counts as an open,
 * and a click counts as leaving the app, which may remove ads. Collapse and expand events are
 * ignored.
 */
package com.renriria.superads.ads.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerListener extends AbstractBannerListener implements MoPubView.BannerAdListener {

	public MoPubBannerListener(Context context, ViewGroup bannerContainer) {
		super(context, bannerContainer);
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		System.out.println();
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		// Because a load counts as an open, every banner refresh raises the open count used by the
		// click-rate thresholds.
		onAdOpened();
	}


	@Override
	public void onBannerClicked(MoPubView view) {
		onAdLeftApplication();
		
	}
}
