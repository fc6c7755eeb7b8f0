/*
 * Tracks open activities in the order they were added, behind one static instance. The last entry
 * counts as the current one, and finishAllActivity finishes every tracked activity and then
 * empties the list.
 */
package org.alralix.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面栈: 界面在 onCreate 中加入, 在 onDestroy 中移除
 */
public class AppActivityManager {

    private static final AppActivityManager instance = new AppActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最后打开的界面, 没有时为 null
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭所有界面
     */
    public void finishAllActivity() {
        // Iterates over a copy, so a removeActivity call made during the loop cannot cause a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
