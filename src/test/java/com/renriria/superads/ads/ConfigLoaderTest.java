/*
 * Checks that ConfigLoader fetches the served config for a request and delivers it on the main
 * thread. Repeated requests for one key get the same parsed object. Asking for a config is not
 * blocked while another thread holds the loader's lock.
 */
package com.renriria.superads.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.renriria.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void parsesTheServedConfigOncePerKeyOnTheMainThread() throws Exception {
        Host.reset();
        // The app type "weights" selects the served config whose networks the asserts below
        // expect.
        AdRequest request = new AdRequest.Builder().appType("weights").affiliate("relibue").type(AdRequest.TYPE_BANNER).build();
        List<Config> got = new ArrayList<>();
        Call.Callback<Config> callback = new Call.Callback<Config>() {
            @Override
            public void onSuccess(Config value) {
                // A callback off the main looper fails the test here.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                got.add(value);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        };
        ConfigLoader loader = ConfigLoader.getInstance(RuntimeEnvironment.getApplication());
        loader.getConfig(request).enqueue(callback);
        // Same request twice: the second delivery must be the same object as the first, as
        // assertSame checks below.
        loader.getConfig(request).enqueue(callback);
        Host.idleUntil(() -> got.size() == 2);

        Config config = got.get(0);
        assertSame(config, got.get(1));
        // Network order is kept: mopub is second, the first has weight 1, and the weights total 4.
        assertEquals("mopub", config.getNetworks().get(1).getName());
        assertEquals(1, config.getNetworks().get(0).getWeight());
        assertEquals(4, config.getTotalWeights());
    }

    @Test
    public void aRequestDoesNotWaitForAnotherOnesDownload() throws Exception {
        Host.reset();
        ConfigLoader loader = ConfigLoader.getInstance(RuntimeEnvironment.getApplication());
        CountDownLatch downloading = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // holds the loader as its thread does through a download
        new Thread(() -> {
            // Holding the loader's monitor mimics a download in progress on another thread.
            synchronized (loader) {
                downloading.countDown();
                try {
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }).start();
        // Waits until the other thread really holds the lock before timing.
        downloading.await();

        long start = System.currentTimeMillis();
        // If getConfig needed the loader's lock, it would wait here for up to 5 s.
        loader.getConfig(new AdRequest.Builder().appType("weights").affiliate("relibue").type(AdRequest.TYPE_BANNER).build());
        // Releases the other thread before asserting, so it never outlives the test.
        done.countDown();
        // Under one second means getConfig did not wait for the held lock.
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
