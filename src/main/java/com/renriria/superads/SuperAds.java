/*
 * Static entry points that forward to the StatsTracker singleton: init creates it, the impression
 * and click methods queue the "ii" and "ic" actions, and the getters and simpleRequest read its
 * builder and affiliate. Every method except init calls StatsTracker.get() directly, so init must
 * run first.
 */
package com.renriria.superads;

import android.content.Context;

import com.renriria.superads.ads.AdRequest;

public class SuperAds {

    public static void init(Context context, String affiliate, String builder) {
        // The argument order changes here: this method takes affiliate then builder, but
        // StatsTracker.init takes builder first.
        StatsTracker.init(context, builder, affiliate);
    }

    public static void interstitialImpression() {
        StatsTracker.get().send("ii");
    }

    public static void interstitialClick() {
        StatsTracker.get().send("ic");
    }

    public static String getAppType() {
        // The app type reported here is the builder string given to init.
        return StatsTracker.get().getBuilder();
    }

    public static String getAffiliate() {
        return StatsTracker.get().getAffiliate();
    }

    public static AdRequest simpleRequest() {
        AdRequest request = new AdRequest
                .Builder()
                .affiliate(SuperAds.getAffiliate())
                .appType(SuperAds.getAppType())
                .build();
        return request;
    }
}
