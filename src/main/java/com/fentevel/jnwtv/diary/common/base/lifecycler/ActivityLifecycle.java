/*
 * Singleton activity lifecycle callbacks that keep the app's activity stack and current activity
 * in AppManager. They register and unregister IActivity screens on EventBus according to
 * useEventBus, install FragmentLifecycle on fragment managers, and report resume and pause to the
 * Umeng analytics agent. AppDelegate registers this one instance on the application.
 */
package com.fentevel.jnwtv.diary.common.base.lifecycler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.boson.mylibrary.utils.LogUtils;
import com.fentevel.jnwtv.diary.common.base.delegate.IActivity;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.common.utils.AppManager;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity生命周期管理
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static Application mApplication;
    private static ActivityLifecycle mActivityLifecycle;
    private FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycleCallbacks;
    private AppManager mAppManager;

    private ActivityLifecycle() {
        // The constructor reads the static application, so getInstance must store it before
        // constructing.
        this.mAppManager = AppManager.getAppManager().init(mApplication);
    }

    public static ActivityLifecycle getInstance(@NonNull Application application){
        // Every call overwrites the stored application, but only the first call builds the
        // instance and runs AppManager init.
        ActivityLifecycle.mApplication = application;
        if (mActivityLifecycle == null) {
            synchronized (ActivityLifecycle.class) {
                if (mActivityLifecycle == null) {
                    mActivityLifecycle = new ActivityLifecycle();
                }
            }
        }
        return mActivityLifecycle;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        print(activity, "onActivityCreated");
        // 加入到当前活动栈
        boolean isNotAdd = false;
        // Activities started with the extra is_not_add_activity_list set to true stay out of the
        // AppManager stack; a missing intent or a missing extra counts as false.
        if(activity.getIntent() != null){
            isNotAdd = activity.getIntent().getBooleanExtra("is_not_add_activity_list", false);
        }
        if (!isNotAdd) {
            mAppManager.addActivity(activity);
        }
        if(activity instanceof IActivity){
            if(((IActivity)activity).useEventBus()){
                EventBusManager.getInstance().register(activity);
            }
        }
        registerFragmentCallbacks(activity);
    }

    private void registerFragmentCallbacks(Activity activity){
        // Activities that do not implement IActivity default to fragment callbacks; IActivity ones
        // follow useFragment, which BaseActivity sets to false by default.
        boolean useFragment = true;
        if(activity instanceof IActivity){
            useFragment = ((IActivity) activity).useFragment();
        }
        if(activity instanceof FragmentActivity && useFragment){
            // Registered recursively (true), so fragments in child fragment managers also reach
            // FragmentLifecycle; one shared instance serves every activity.
            mFragmentLifecycleCallbacks = FragmentLifecycle.getInstance();
            ((FragmentActivity)activity)
                    .getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(mFragmentLifecycleCallbacks,true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        print(activity, "onActivityStarted");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        print(activity, "onActivityResumed");
        // 记录当前Activity
        mAppManager.setCurrentActivity(activity);
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        print(activity, "onActivityPaused");
        // Clears only when the current activity is still this one, so a pause never wipes an entry
        // that another activity has set.
        if (mAppManager.getCurrentActivity() == activity) {
            mAppManager.setCurrentActivity(null);
        }
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal runs for every activity, including ones kept off the stack by the extra.
        mAppManager.removeActivity(activity);
        if(activity instanceof IActivity){
            IActivity act = ((IActivity) activity);
            // Matches the registration in onActivityCreated; both are decided by useEventBus.
            if(act != null && act.useEventBus()){
                EventBusManager.getInstance().unregister(activity);
            }
        }
    }

    private void print(Activity activity, String text){
        LogUtils.d(activity.getClass().getSimpleName(), "当前所属生命周期" + text);
    }
}
