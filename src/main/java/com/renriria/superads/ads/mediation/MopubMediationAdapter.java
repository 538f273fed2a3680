/*
 * Wraps a MoPub interstitial behind MediationAdapter and maps its load, failure, show, click and
 * dismiss events onto the mediation listener. Each request builds a new interstitial with the
 * network's unit id and starts loading it, replacing the previous one without destroying it.
 * onDestroy releases the current interstitial.
 */
package com.renriria.superads.ads.mediation;

import android.app.Activity;

import com.renriria.superads.ads.Config;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubMediationAdapter implements MediationAdapter {

	MoPubInterstitial interstitial;

	@Override
	public void requestInterstitialAd(final InterstitialMediationListener listener, Activity activity, Config.Network network) {
		interstitial = new MoPubInterstitial(activity, network.getUnitId());

		interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

			@Override
			public void onInterstitialLoaded(MoPubInterstitial interstitial) {
				listener.onReceivedAd();
			}

			@Override
			public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onInterstitialShown(MoPubInterstitial interstitial) {
				listener.onPresentScreen();
			}

			@Override
			public void onInterstitialClicked(MoPubInterstitial interstitial) {
				listener.onLeaveApplication();
			}

			@Override
			public void onInterstitialDismissed(MoPubInterstitial interstitial) {
				listener.onDismissScreen();
			}
		});

		interstitial.load();
	}

	@Override
	public void showInterstitial() {

		// If the ad has not finished loading, nothing is shown and no listener callback fires, so
		// a caller waiting for onDismissScreen receives no event.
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
		if(interstitial!=null) {
			interstitial.destroy();
		}
	}
	
}
