/*
 * Checks that stats actions reach the AdServer stats endpoint with the app's fields, and that an
 * action sent while offline is held and delivered once the network returns. The server keeps every
 * call across tests, so each test looks only at calls made after its setUp.
 */
package com.renriria.superads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renriria.Host;
import com.renriria.relibue.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class StatsTrackerTest {

    private int before;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Records the list's current size so sent skips calls from earlier tests.
        before = AdServer.stats().size();
    }

    /**
     * Returns the first call since setUp whose action field "a" equals the given action, or null
     * if there is none.
     */
    private Map<String, String> sent(String action) throws Exception {
        List<Map<String, String>> calls = AdServer.stats();
        for (Map<String, String> call : calls.subList(before, calls.size())) {
            if (action.equals(call.get("a"))) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void appStartReachesTheStatsServer() throws Exception {
        // Launching MainActivity alone triggers the start action.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> sent("as") != null);

        Map<String, String> call = sent("as");
        assertEquals("relibue", call.get("aff"));
        assertEquals("com.renriria.relibue.base", call.get("p"));
        assertEquals("Relibue", call.get("app"));
        assertEquals("HTML5", call.get("b"));
        // The device id arrives as 40 lowercase hex characters, not as the raw ANDROID_ID set in
        // Host.reset.
        assertTrue(call.get("did"), call.get("did").matches("[0-9a-f]{40}"));
    }

    @Test
    public void offlineActionIsKeptUntilOnline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SuperAds.init(app, "relibue", "HTML5");
        StatsTracker.get().send("offline");
        // Half a second with nothing received shows the action was held, not sent.
        Thread.sleep(500);
        assertEquals(null, sent("offline"));

        shadowOf(cm).setActiveNetworkInfo(online);
        StatsTracker.get().send("online");
        // Sending while online also delivers the held action, so both must appear.
        Host.idleUntil(() -> sent("online") != null && sent("offline") != null);
    }
}
