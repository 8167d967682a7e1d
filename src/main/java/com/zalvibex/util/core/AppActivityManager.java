/*
 * Keeps one app-wide list of activities that callers add and remove, and can finish all of them
 * but one.
 */
package com.zalvibex.util.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity（AbsBaseActivity 在 onCreate/onDestroy 中登记与移除）
 */
public class AppActivityManager {
    private static final AppActivityManager INSTANCE = new AppActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered activity except the one given.
     */
    public void clearExcept(Activity keep) {
        // Loops over a copy so the list can change through remove without breaking this loop; keep
        // is compared by identity, so a null keep finishes all.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }
}
