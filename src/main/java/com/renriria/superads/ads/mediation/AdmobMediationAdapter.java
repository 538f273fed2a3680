/*
 * Wraps an AdMob interstitial behind MediationAdapter and forwards each AdMob event to the
 * matching InterstitialMediationListener callback. The ad object is created once and reused on
 * later requests, while each request replaces the listener and starts a fresh load.
 * showInterstitial relies on an earlier requestInterstitialAd. onDestroy clears the ad so that the
 * next request builds a new one.
 */
package com.renriria.superads.ads.mediation;

import android.app.Activity;

import com.renriria.superads.ads.Config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobMediationAdapter implements MediationAdapter {

	private InterstitialAd interstitialAd;

	@Override
	public void requestInterstitialAd(final InterstitialMediationListener listener, Activity activity, Config.Network network) {

		// The unit id is set only when the ad is created, so later requests keep the first
		// network's id until onDestroy runs.
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId(network.getUnitId());
		}

		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				listener.onDismissScreen();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				listener.onLeaveApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				listener.onPresentScreen();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				listener.onReceivedAd();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

	}

	@Override
	public void showInterstitial() {
		interstitialAd.show();
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		interstitialAd = null;
	}

	

}
