package com.selnotor.assetsmonitor_family.ui.activities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every open activity, so that all of them can be finished at once.
 */
public class ActivityContainer {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Walks a copy, because a finished activity removes itself in onDestroy.
     */
    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
