/*
 * Wraps RevMob fullscreen ads behind MediationAdapter in two steps. A request starts a RevMob
 * session, and a fullscreen ad is created only when the session reports that it has started; that
 * ad's events are then forwarded to the listener. A session that fails to start is reported as a
 * failed load. The sessionStarted flag is never reset, so only the first session start creates a
 * fullscreen.
 */
package com.renriria.superads.ads.mediation;

import android.app.Activity;

import com.renriria.superads.ads.Config;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;

public class RevmobMediationAdapter implements MediationAdapter {
	private RevMob revmob;
	private RevMobFullscreen fullscreen;
	private boolean sessionStarted;

	@Override
	public void requestInterstitialAd(final InterstitialMediationListener listener, final Activity activity, Config.Network network) {
		System.out.println();
		revmob = RevMob.startWithListenerForWrapper(activity, network.getUnitId(), new RevMobAdsListener() {
			
			@Override
			public synchronized void onRevMobSessionIsStarted() {
				super.onRevMobSessionIsStarted();
				// The synchronized callback and the flag together stop a repeated session-start
				// callback from creating a second fullscreen.
				if(!sessionStarted) {
					sessionStarted = true;
					loadFullScreen(listener, activity);
				}
			}
			
			@Override
			public void onRevMobSessionNotStarted(String message) {
				super.onRevMobSessionNotStarted(message);
				listener.onFailedToReceiveAd();
			}
			
		});
		
		
		
	}

	private void loadFullScreen(final InterstitialMediationListener listener, final Activity activity) {
		
		fullscreen = revmob.createFullscreen(activity, new RevMobAdsListener() {
			
			@Override
			public void onRevMobAdReceived() {
				listener.onReceivedAd();
			}
			
			@Override
			public void onRevMobAdNotReceived(String message) {
				listener.onFailedToReceiveAd();
			}
			
			@Override
			public void onRevMobAdDismissed() {
				listener.onDismissScreen();
			}
			
			@Override
			public void onRevMobAdClicked() {
				listener.onLeaveApplication();
			}
			
			@Override
			public void onRevMobAdDisplayed() {
				listener.onPresentScreen();
			}
		});

	}

	@Override
	public void showInterstitial() {
		// Until a session has started, no fullscreen exists and showing is skipped without any
		// callback.
		if (fullscreen != null) {
			fullscreen.show();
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

	}

}
