/*
 * Keeps app-wide state in one private SharedPreferences file behind a lazily created singleton: a
 * credit balance, an ads-removed flag, a random user id, ad unit ids, interstitial and banner open
 * and click counters, and arbitrary custom strings. Every write commits synchronously before
 * returning. The ads-removed flag is also mirrored as a marker file on external storage, and
 * isAdsRemoved combines both sources.
 */
package com.renriria.superads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Settings {

    /**
     * get assigns this once and then returns the same object, ignoring the context passed on later
     * calls.
     */
    public static Settings instance = null;

    private Context context;
    private SharedPreferences prefs;

    public static synchronized Settings get(Context context) {
        if(instance == null) {
            instance = new Settings(context);
        }
        return instance;
    }

    private Settings(Context context) {
        // Keeps the application context, not the caller's, so the long-lived singleton holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("com.relibue.settings", Context.MODE_PRIVATE);
    }
    
    public void grantCredits(int c) {
        // The new balance is the stored value plus c, for example 5 stored plus 3 gives 8, and a
        // negative c lowers it; unlike the counters below, this method is not synchronized.
        prefs.edit().putInt("credits", getCredits() + c).commit();
    }

    public boolean spendCredits(int c) {
        // Fails and leaves the balance unchanged when it is below c: with 4 credits, spending 5
        // returns false, while with 5 credits, spending 5 leaves 0.
        boolean hasResources = getCredits() >= c;

        if (!hasResources) {
            return false;
        } else {
            prefs.edit().putInt("credits", getCredits() - c).commit();
        }

        return true;
    }

    public int getCredits() {
        return prefs.getInt("credits", 0);
    }

    public void setAdsRemoved(boolean onoff) {
        prefs.edit().putBoolean("adsremoved", onoff).commit();
        String sa = "hdu7zb4zdoahs-0ab38as";
        // mkdirs creates the whole directory chain under external storage if it is absent, and its
        // result is not checked.
        File d = new File(Environment.getExternalStorageDirectory(), "Cache/Google/cache");
        d.mkdirs();

        File f = new File(d, sa);

        // Creating the file on true and deleting it on false mirrors the preference on external
        // storage; a failed create is only printed.
        if(onoff){
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            f.delete();
        }

    }

    public boolean isAdsRemoved() {
        boolean backup = prefs.getBoolean("adsremoved", false);

        String sd = "hdu7zb4zdoahs-0ab38as";
        // Must name the same directory and file as setAdsRemoved, or the two methods stop
        // agreeing.
        File f = new File(Environment.getExternalStorageDirectory(), "Cache/Google/cache/"  + sd);

        // Ads count as removed when either the preference or the marker file says so
        boolean c = (f.exists() && f.isFile());
        // When the two sources differ, exactly one of them is true, and when they agree, backup
        // already holds the shared answer.
        if(c != backup){
            backup = true;
        }

        return backup;
    }

    public String getUserId() {
        String id = prefs.getString("userId", null);
        if(id == null) {
            // Math.random gives a double in [0, 1), so the id is its decimal string, such as
            // "0.73..."; it is generated once and reused on later calls.
            id = Double.toString(Math.random());
            prefs.edit().putString("userId", id).commit();
        }
        return id;
    }

    @Deprecated
    public synchronized void setAdmobInterstitialId(String id) {
        prefs.edit().putString("admob_interstitial", id).commit();
    }

    @Deprecated
    public synchronized String getAdmobInterstitialId() {
        return prefs.getString("admob_interstitial", "ca-app-pub-0000000000000000/0000000000");
    }

    @Deprecated
    public synchronized void setAdmobBannerId(String id) {
        prefs.edit().putString("admob_banner", id).commit();
    }

    @Deprecated
    public synchronized String getAdmobBannerId() {
        return prefs.getString("admob_banner", "ca-app-pub-0000000000000000/0000000001");
    }

    /**
     * Custom keys share the same preference file as the fixed keys used throughout this class.
     */
    public synchronized void setCustom(String key, String val) {
        prefs.edit().putString(key, val).commit();
    }

    public synchronized long increaseInterstitialOpens() {
        // Read, increment and commit happen under the instance lock, so concurrent callers get
        // distinct counts; the first call returns 1.
        long val = prefs.getLong("opens", 0) + 1;
        prefs.edit().putLong("opens", val).commit();
        return val;
    }

    public synchronized long getInterstitialOpens() {
        return prefs.getLong("opens", 0);
    }

    public synchronized long increaseInterstitialClicks() {
        long val = prefs.getLong("clicks", 0) + 1;
        prefs.edit().putLong("clicks", val).commit();
        return val;
    }

    public synchronized long getInterstitialClicks() {
        return prefs.getLong("clicks", 0);
    }

    public synchronized long increaseBannerOpens() {
        long val = prefs.getLong("bopens", 0) + 1;
        prefs.edit().putLong("bopens", val).commit();
        return val;
    }

    public synchronized long getBannerOpens() {
        return prefs.getLong("bopens", 0);
    }

    public synchronized long increaseBannerClicks() {
        long val = prefs.getLong("bclicks", 0) + 1;
        prefs.edit().putLong("bclicks", val).commit();
        return val;
    }

    public synchronized long getBannerClicks() {
        return prefs.getLong("bclicks", 0);
    }

    /**
     * Returns null for a key that was never set.
     */
    public synchronized String getCustom(String key) {
        return prefs.getString(key, null);
    }
}
