/*
 * Abstract base for an app's launch configuration. parse picks the concrete subclass from the JSON
 * field appType, and each subclass builds the Intent that starts its own screen. HTML5 is the only
 * value recognised.
 */
package com.renriria.relibue.model.config;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public abstract class Config {

    private AppType appType;

    public static Config parse(JSONObject object) throws ConfigException {
        // With a null fallback, a missing key never equals "HTML5", so it reaches the exception as
        // "Unknown app type: null".
        String appType = object.optString("appType", null);
        if (AppType.HTML5.name().equals(appType)) {
            return Html5Config.parse(object);
        }
        throw new ConfigException("Unknown app type: " + appType);
    }

    public AppType getAppType() {
        return appType;
    }

    protected void setAppType(AppType appType) {
        this.appType = appType;
    }

    public abstract Intent constructIntent(Context context);

    public static class ConfigException extends Exception {
        public ConfigException(String message) {
            super(message);
        }
    }

    public enum AppType {
        HTML5
    }
}
