/*
 * Checks the banner on the game screen and the click-through rule that removes ads. The first test
 * waits for one banner open, then checks that an AdView sits bottom-centre in the ad container.
 * The second test runs each row of Host.CTR_CASES. It clears the settings, counts opens to one
 * short of the target, and shows a banner so the last open is counted. It then clicks the banner
 * and checks whether ads were removed and the banner taken away.
 */
package com.renriria.superads.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.renriria.Host;
import com.renriria.relibue.MainActivity;
import com.renriria.relibue.base.R;
import com.renriria.relibue.html5.Html5Activity_;
import com.renriria.superads.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void gameScreenShowsTheServedBannerAtTheBottom() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<Html5Activity_> game =
                Robolectric.buildActivity(Html5Activity_.class, shadowOf(main).getNextStartedActivity()).setup();
        FrameLayout adContainer = game.get().findViewById(R.id.adContainer);

        // Opens are counted when the served banner loads, so one open means the view is in the
        // container.
        Host.idleUntil(() -> Settings.get(main).getBannerOpens() == 1);
        game.pause();

        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) adContainer.getChildAt(0).getLayoutParams()).gravity);
    }

    @Test
    public void clickThroughRateRemovesAdsAtItsThresholds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        for (int[] c : Host.CTR_CASES) {
            Settings settings = Host.clearedSettings(activity);
            // The loop runs c[0]-1 times because showing the banner adds the last open. For
            // example, 5 opens needs 4 here.
            for (int i = 1; i < c[0]; i++) {
                settings.increaseBannerOpens();
            }
            new Banner(activity, container).showBannerInView(new AdRequest.Builder().appType("HTML5").affiliate("relibue").build());
            // Waits until the banner has loaded and its open is counted, so the clicks hit a shown
            // banner.
            Host.idleUntil(() -> settings.getBannerOpens() == c[0]);
            for (int i = 0; i < c[1]; i++) {
                container.getChildAt(0).performClick();
            }
            String at = c[0] + " opens, " + c[1] + " clicks";
            // Where the rule fires, ads are removed and the banner leaves the container. For
            // example, {5,4,1} leaves 0 children, while {5,3,0} keeps 1.
            assertEquals(at, c[2] == 1, settings.isAdsRemoved());
            assertEquals(at, c[2] == 1 ? 0 : 1, container.getChildCount());
        }
    }
}
