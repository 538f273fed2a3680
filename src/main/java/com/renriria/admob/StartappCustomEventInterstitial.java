/*
 * Plugs a StartApp interstitial into AdMob custom-event mediation. requestInterstitialAd stores
 * the listener, starts the SDK from the server parameter, creates a StartAppAd and loads it.
 * showInterstitial displays that ad, and AdAdapterDisplayListener turns display events into
 * listener calls. The startappAd field is shared by the load callbacks, showInterstitial and
 * onDestroy.
 */
package com.renriria.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

public class StartappCustomEventInterstitial implements CustomEventInterstitial {

	private StartAppAd startappAd;
	private CustomEventInterstitialListener listener;

	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest,
			Bundle bundle) {
		// Stored first, because the early failures below and every later callback report through
		// this field.
		this.listener = customEventInterstitialListener;

		if (serverParameter == null || serverParameter.length() == 0) {
			listener.onAdFailedToLoad(0);
			return;
		}

		// At least two ";"-separated fields are required, but only the second is used, as the SDK
		// init argument.
		String[] param = serverParameter.split(";");
		if (param.length < 2) {
			listener.onAdFailedToLoad(0);
			return;
		}

		StartAppSDK.init((Activity) context, param[1], false);
		startappAd = new StartAppAd(context);

		AdPreferences prefs = new AdPreferences();
		// localAd pins the instance this load belongs to. A result arriving after a newer request
		// replaced the field, or after onDestroy set it to null, fails the comparison and is
		// dropped.
		StartAppAd localAd = startappAd;
		startappAd.loadAd(StartAppAd.AdMode.AUTOMATIC, prefs, new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				if (startappAd == localAd) {
					listener.onAdLoaded();
				}
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				if (startappAd == localAd) {
					listener.onAdFailedToLoad(0);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		startappAd = null;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void showInterstitial() {
		// This depends on a request that passed the parameter checks and created startappAd.
		startappAd.showAd(new AdAdapterDisplayListener());
	}

	private class AdAdapterDisplayListener implements AdDisplayListener {

		@Override
		public void adDisplayed(Ad ad) {
			listener.onAdOpened();
		}

		@Override
		public void adHidden(Ad ad) {
			listener.onAdClosed();
		}

		@Override
		public void adClicked(Ad ad) {
			// AdMob gets two events for one click: a click, then leaving the application.
			listener.onAdClicked();
			listener.onAdLeftApplication();
		}

		@Override
		public void adNotDisplayed(Ad ad) {
			// A failed display is reported as closed, so AdMob still sees the interstitial end.
			listener.onAdClosed();
		}
	}

}
