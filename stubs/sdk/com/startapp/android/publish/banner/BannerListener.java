/* Stand-in for the StartApp SDK, an ad service not rebuilt here; see stubs/sdk/stubs/StubAds.java. */
package com.startapp.android.publish.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
