/*
 * Wraps StartApp interstitials behind MediationAdapter. Each request initialises the SDK with the
 * network's unit id, creates a new ad and loads it in automatic mode. The listener is kept in a
 * field because showInterstitial reports display events to it. An ad that is not displayed is
 * reported as a dismissal, the same as a hidden ad.
 */
package com.renriria.superads.ads.mediation;

import android.app.Activity;

import com.renriria.superads.ads.Config;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

public class StartappMediationAdapter implements MediationAdapter {
	
	private StartAppAd startappAd;
	private InterstitialMediationListener listener;

	@Override
	public void requestInterstitialAd(final InterstitialMediationListener interstitialListener, Activity activity, Config.Network network) {
		// A later request replaces this listener, so display events for any shown ad go to the
		// most recent listener.
		listener = interstitialListener;
		
		StartAppSDK.init(activity, network.getUnitId(), false);
		startappAd = new StartAppAd(activity);
		final AdPreferences prefs = new AdPreferences();
		// Load callbacks compare the field with this local copy so that results for an older ad
		// are dropped once a newer request has replaced startappAd.
		final StartAppAd localAd = startappAd;
		
		startappAd.loadAd(StartAppAd.AdMode.AUTOMATIC, prefs, new AdEventListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
				if(startappAd==localAd) {
					listener.onReceivedAd();
				}
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad) {
				if(startappAd==localAd) {
					listener.onFailedToReceiveAd();
				}
			}
		});
		
	}

	@Override
	public void showInterstitial() {
		// Shows whichever ad the latest request created, so it relies on requestInterstitialAd
		// having run first.
		startappAd.showAd(new AdDisplayListener() {
			
			@Override
			public void adNotDisplayed(Ad ad) {
				listener.onDismissScreen();				
			}
			
			@Override
			public void adHidden(Ad ad) {
				listener.onDismissScreen();
			}
			
			@Override
			public void adDisplayed(Ad ad) {
				listener.onPresentScreen();
			}
			
			@Override
			public void adClicked(Ad ad) {
				listener.onLeaveApplication();
			}
		});
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

}
