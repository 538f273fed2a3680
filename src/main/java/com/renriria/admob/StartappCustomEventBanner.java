/*
 * Plugs a StartApp banner into AdMob custom-event mediation. requestBannerAd checks the server
 * parameter, starts the StartApp SDK with it, builds a Banner view and passes that view's load,
 * failure and click callbacks on to the AdMob listener. Each request replaces the banner field,
 * and the pause, resume and destroy hooks do nothing.
 */
package com.renriria.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.model.AdPreferences;

public class StartappCustomEventBanner implements CustomEventBanner {

	private Banner banner;

	/**
	 * Converts density-independent pixels to whole pixels, always rounding up; for example, 50 dp
	 * at density 1.5 gives 75.0, so 75, and 320 dp gives 480.
	 */
	public static int dipToPixels(Context context, float dp){
	    return (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp , context.getResources().getDisplayMetrics()));
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void requestBannerAd(Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize,
			MediationAdRequest mediationAdRequest, Bundle bundle) {
		// A null or empty parameter is reported as failure code 0 before the SDK is touched.
		if (serverParameter == null || serverParameter.length() == 0) {
			listener.onAdFailedToLoad(0);
			return;
		}

		// At least two ";"-separated fields are required: "a;b" gives ["a","b"], and "a" alone
		// fails below. Field 0 and field 1 both go to AdPreferences, and field 1 also goes to SDK
		// init.
		String[] param = serverParameter.split(";");
		if (param.length < 2) {
			listener.onAdFailedToLoad(0);
			return;
		}

		AdPreferences prefs = new AdPreferences(param[0], param[1]);
		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here.
		StartAppSDK.init((Activity) context, param[1]);

		banner = new Banner(context, prefs, new BannerListener() {
			@Override
			public void onReceiveAd(View view) {
				// The StartApp banner view itself is what AdMob receives to display.
				listener.onAdLoaded(view);
			}

			@Override
			public void onFailedToReceiveAd(View view) {
				listener.onAdFailedToLoad(0);
			}

			@Override
			public void onClick(View view) {
				// A click is reported to AdMob only as leaving the application.
				listener.onAdLeftApplication();
			}
		});

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dipToPixels(context, 320), dipToPixels(context, 50));
        banner.setLayoutParams(layoutParams);
        banner.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.showBanner();
	}

}
