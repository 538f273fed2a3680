/*
 * Counts banner loads and clicks in Settings and, once enough banners have been opened, turns ads
 * off and empties the banner container if the click rate is high enough. Subclasses map each
 * network's banner callbacks onto onAdOpened and onAdLeftApplication. Only a click runs the
 * threshold check.
 */
package com.renriria.superads.ads.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.renriria.superads.Settings;

public class AbstractBannerListener {
	
	private ViewGroup bannerContainer;
	private Context context;

	public AbstractBannerListener(Context context, ViewGroup bannerContainer) {
		this.bannerContainer = bannerContainer;
		this.context = context;
	}
	
	public void onAdLeftApplication() {
		//Increase banner click count
		Settings.get(context).increaseBannerClicks();
		
		long openCount = Settings.get(context).getBannerOpens();
		long clickCount = Settings.get(context).getBannerClicks();
		
		conditionsCheck(openCount, clickCount);

	}

	public void onAdOpened() {
		//Increase banner open count
		Settings.get(context).increaseBannerOpens();
	}
	
	// Removes the ads once the click-through rate reaches the threshold for the current open count
	private void conditionsCheck(long openCount, long clickCount) {
		// Clamping opens to at least the click count keeps the rate at or below 1; for example, 3
		// clicks with 2 opens gives 3/3 = 1.0 rather than 1.5.
		openCount = Math.max(openCount, clickCount);
		
		double ctr = ((double)clickCount / (double)openCount);
		
		// The required rate falls as opens grow, and fewer than 5 opens never removes ads. For
		// example, 10 opens with 6 clicks gives 0.6, which is above 0.5, so ads are removed.
		if ((openCount >= 5 && openCount <10)) {
			if(ctr >= 0.75) {
				Settings.get(context).setAdsRemoved(true);
				bannerContainer.removeAllViews();
			}
		} else if ((openCount >= 10 && openCount <15)) {
			if(ctr > 0.5) {
				Settings.get(context).setAdsRemoved(true);
				bannerContainer.removeAllViews();
			}
		} else if ((openCount >= 15 && openCount <20)) {
			if(ctr >= 0.3) {
				Settings.get(context).setAdsRemoved(true);
				bannerContainer.removeAllViews();
			}
		} else if ((openCount >= 20)) {
			if(ctr >= 0.1) {
				Settings.get(context).setAdsRemoved(true);
				bannerContainer.removeAllViews();
			}
		}
		
	}

	
	
}
