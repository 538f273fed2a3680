/*
 * Acts as a launch step. It reads config.json from assets into a Config, starts SuperAds with an
 * affiliate string and the config's app type name, sets a layout, and at once starts the activity
 * that Config builds. readConfig has to run first, because both SuperAds.init and openNext read
 * the config field. onStart and onStop report to SimpleActivityTracker.
 */
package com.renriria.relibue;

import android.content.Intent;
import android.os.Bundle;

import com.renriria.relibue.model.config.Config;
import com.renriria.superads.SuperAds;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private Config config;

    private void readConfig() {
        InputStream is = null;
        try {
            is = this.getAssets().open("config.json");
            JSONObject object = new JSONObject(IOUtils.toString(is));
            config = Config.parse(object);
        } catch (IOException | Config.ConfigException | JSONException e) {
            // Any read, JSON or config error stops startup with a RuntimeException instead of
            // carrying on with a null config.
            throw new RuntimeException(e);
        } finally {
            // This runs even when open failed and is is still null; closeQuietly ignores that
            // case.
            IOUtils.closeQuietly(is);
        }
    }

    private void openNext() {
        Intent intent = config.constructIntent(this);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        readConfig();

        SuperAds.init(this, getString(com.renriria.relibue.base.R.string.param_affiliate), config.getAppType().name());
        super.onCreate(savedInstanceState);
        setContentView(com.renriria.relibue.base.R.layout.activity_main);

        openNext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SimpleActivityTracker.get().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SimpleActivityTracker.get().activityStop(this);
    }

  @Override
  public String getPackageName() {return super.getPackageName();}
}
