/*
 * Application entry that installs MultiDex, forwards attach, create and terminate to an
 * AppLifecycle delegate, records the large-heap memory class, and exposes itself through a static
 * getter.
 */
package com.fentevel.jnwtv.diary.common.base.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.fentevel.jnwtv.diary.common.base.delegate.AppDelegate;
import com.fentevel.jnwtv.diary.common.base.delegate.AppLifecycle;

public class MyApplication extends Application {

    private static Application mApplication;
    private AppLifecycle mAppDelegate;
    public static int largeMemoryClass;   // 应用内存大小
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the delegate is created, so classes from secondary dex
        // files can load.
        MultiDex.install(this);
        if(mAppDelegate == null){
            this.mAppDelegate = new AppDelegate(base);
        }
        this.mAppDelegate.attachBaseContext(base);
        seeLargeMemory();
    }

    private void seeLargeMemory(){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        largeMemoryClass= manager.getLargeMemoryClass();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the delegate's onCreate so code it starts can already reach getInstance;
        // before this point the getter returns null.
        mApplication = this;
        if(mAppDelegate != null){
            mAppDelegate.onCreate(this);
        }
    }

    public static Application getInstance() {
        return mApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if(mAppDelegate != null){
            mAppDelegate.onTerminate(this);
        }
    }
}
