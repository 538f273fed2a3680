/*
 * Lazily created singleton, guarded by the class lock, that reports each activity start and stop
 * to the stats tracker as the actions "as" and "ae".
 */
package com.renriria.relibue;

import android.app.Activity;

import com.renriria.superads.StatsTracker;

public class SimpleActivityTracker {

    private static SimpleActivityTracker instance;

    public static synchronized SimpleActivityTracker get() {
        if (instance == null) {
            instance = new SimpleActivityTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        StatsTracker.get().send("as");
    }

    public void activityStop(Activity activity) {
        StatsTracker.get().send("ae");
    }
}
