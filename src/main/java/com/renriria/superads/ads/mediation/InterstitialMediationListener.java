/*
 * Adds the load-success callback on top of the shared ad events.
 */
package com.renriria.superads.ads.mediation;

public interface InterstitialMediationListener extends MediationListener {
	public void onReceivedAd();
}
