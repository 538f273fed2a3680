/*
 * Checks the credit balance and the ad-removal flag of Settings, starting each test from a fresh
 * singleton.
 */
package com.renriria.superads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Settings settings;

    @Before
    public void setUp() {
        // Dropping the static instance makes get build a new Settings for this test.
        Settings.instance = null;
        settings = Settings.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void spendingMoreCreditsThanGrantedIsRefused() {
        settings.grantCredits(5);
        // Granting 5 and spending 3 leaves 2. A second spend of 3 exceeds that, is refused, and
        // leaves the balance at 2.
        assertTrue(settings.spendCredits(3));
        assertFalse(settings.spendCredits(3));
        assertEquals(2, settings.getCredits());
    }

    @Test
    public void markerFileAloneRemovesAds() throws Exception {
        assertFalse(settings.isAdsRemoved());
        // A file with this exact name under this external-storage path is enough to turn ad
        // removal on, with no call to setAdsRemoved.
        File dir = new File(Environment.getExternalStorageDirectory(), "Cache/Google/cache");
        dir.mkdirs();
        new File(dir, "hdu7zb4zdoahs-0ab38as").createNewFile();
        assertTrue(settings.isAdsRemoved());
    }
}
