package com.renriria.superads.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.renriria.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void parsesTheServedConfigOncePerKeyOnTheMainThread() throws Exception {
        Host.reset();
        AdRequest request = new AdRequest.Builder().appType("weights").affiliate("relibue").type(AdRequest.TYPE_BANNER).build();
        List<Config> got = new ArrayList<>();
        Call.Callback<Config> callback = new Call.Callback<Config>() {
            @Override
            public void onSuccess(Config value) {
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
        loader.getConfig(request).enqueue(callback);
        Host.idleUntil(() -> got.size() == 2);

        Config config = got.get(0);
        assertSame(config, got.get(1));
        assertEquals("mopub", config.getNetworks().get(1).getName());
        assertEquals(1, config.getNetworks().get(0).getWeight());
        assertEquals(4, config.getTotalWeights());
    }
}
