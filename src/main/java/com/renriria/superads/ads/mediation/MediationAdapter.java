/*
 * Contract for each ad network adapter: request an interstitial with a listener for its events,
 * show it later, and receive activity lifecycle calls.
 */
package com.renriria.superads.ads.mediation;

import android.app.Activity;

import com.renriria.superads.ads.Config;

public interface MediationAdapter {

	void requestInterstitialAd(InterstitialMediationListener listener, Activity activity, Config.Network network);
	
	void showInterstitial();
	
	void onPause();
	
	void onResume();
	
	void onDestroy();
}
