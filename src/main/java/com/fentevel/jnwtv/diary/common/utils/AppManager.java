/*
 * Singleton registry of open activities plus a separately set current activity. killAll finishes
 * every registered activity and empties the list.
 */
package com.fentevel.jnwtv.diary.common.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static AppManager sAppManager;
    private final List<Activity> mActivityList = new ArrayList<>();
    private Activity mCurrentActivity;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (sAppManager == null) {
            sAppManager = new AppManager();
        }
        return sAppManager;
    }

    public AppManager init(Application application) {
        return this;
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so adding the same activity twice keeps one entry.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /**
     * 关闭所有 Activity，退出应用
     */
    public void killAll() {
        // Iterates over a copy, so a removeActivity call made during finish cannot change the list
        // being looped.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            activity.finish();
        }
        // Cleared after the loop so the registry is empty even if no activity removes itself.
        mActivityList.clear();
    }
}
