/*
 * Adapts InMobi interstitials to the MediationAdapter contract. requestInterstitialAd builds an
 * interstitial for the network's unit id, forwards each InMobi callback to the mediation listener
 * and starts the load. showInterstitial then shows it once ready, and onDestroy releases it. Pause
 * and resume need no work.
 */
package com.renriria.superads.ads.mediation;

import android.app.Activity;

import com.renriria.superads.ads.Config;
import com.inmobi.ads.InMobiInterstitial;

public class InMobiMediationAdapter implements MediationAdapter {

	private InMobiInterstitial interstitial;

	@Override
	public void requestInterstitialAd(final InterstitialMediationListener listener, Activity activity, Config.Network network) {
		interstitial = new InMobiInterstitial(activity, network.getUnitId(), new InMobiInterstitial.InterstitialAdListener() {

			@Override
			public void onAdLoadSucceeded(InMobiInterstitial ad) {
				listener.onReceivedAd();
			}

			@Override
			public void onAdLoadFailed(InMobiInterstitial ad) {
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onAdDisplayed(InMobiInterstitial ad) {
				listener.onPresentScreen();
			}

			@Override
			public void onAdInteraction(InMobiInterstitial ad) {
				// Any interaction with the ad is reported as the user leaving the application.
				listener.onLeaveApplication();
			}

			@Override
			public void onAdDismissed(InMobiInterstitial ad) {
				listener.onDismissScreen();
			}
		});

		interstitial.load();
	}

	@Override
	public void showInterstitial() {
		// Precondition: requestInterstitialAd has run. Asking to show before the ad is ready does
		// nothing.
		if (interstitial.isReady()) {
			interstitial.show();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {
		// The null check lets destroy run even when no ad was ever requested.
		if (interstitial != null) {
			interstitial.destroy();
		}
	}

}
