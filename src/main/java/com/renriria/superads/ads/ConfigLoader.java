/*
 * A process-wide singleton that fetches mediation configs over HTTPS and caches them in memory by
 * request key. getConfig wraps the work in a Call and schedules it at once on a single worker
 * thread. The first request for a key builds the query URL, downloads and parses the JSON, and
 * stores the Config; later requests for that key return the stored one. A failed download or parse
 * is not stored, so the next request tries again, and the caller's onError gets the exception.
 */
package com.renriria.superads.ads;

import android.content.Context;
import android.net.Uri;

import com.renriria.superads.utils.IOUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class ConfigLoader {

    private static final String PATH = "https://adconfig.example/ads/mediation";
    private static ConfigLoader instance;

    private Context appContext;
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private Map<String, Config> configs = new HashMap<String, Config>();

    private ConfigLoader(Context appContext){
        // Keeps only the application context, so the singleton does not hold the Activity it was
        // first given.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static synchronized ConfigLoader getInstance(Context context){
        if (instance == null){
            instance = new ConfigLoader(context);
        }
        return instance;
    }

    public Call<Config> getConfig(final AdRequest adRequest){
        Call<Config> task = new Call<Config>(new Callable<Config>() {
            @Override
            public Config call() throws Exception {
                // Locks the loader so that only one task at a time reads and fills the cache map.
                synchronized (ConfigLoader.this) {
                    String key = adRequest.getKey();
                    Config config = configs.get(key);
                    if (config != null) {
                        return config;
                    }
                    Uri.Builder uri = Uri.parse(PATH).buildUpon();
                    uri.appendQueryParameter("id", adRequest.getAppType());
                    uri.appendQueryParameter("p", adRequest.getType());
                    uri.appendQueryParameter("package", appContext.getPackageName());
                    uri.appendQueryParameter("aff", adRequest.getAffiliate());
                    JSONObject jsonObject = new JSONObject(IOUtils.toString(URI.create(uri.build().toString())));
                    config = new Config(jsonObject);
                    configs.put(key, config);
                    return config;
                }
            }
        });
        // Zero delay means the single worker thread runs the task once earlier tasks finish; the
        // returned Call is already queued, and enqueue only adds delivery of the result.
        executor.schedule(task, 0, TimeUnit.MILLISECONDS);
        return task;
    }

}
