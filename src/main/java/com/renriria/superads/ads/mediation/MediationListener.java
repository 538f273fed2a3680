/*
 * Display and failure events shared by ad listeners, raised from each network's own callbacks.
 */
package com.renriria.superads.ads.mediation;

public interface MediationListener {
	public void onFailedToReceiveAd();
	public void onDismissScreen();
	public void onPresentScreen();
	public void onLeaveApplication();
}
