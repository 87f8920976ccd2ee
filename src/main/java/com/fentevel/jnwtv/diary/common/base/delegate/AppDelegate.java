/*
 * Sets the app up at startup. onCreate parses system properties, registers the activity lifecycle
 * callbacks, and then initialises logging, routing, utilities, push, analytics and GrowingIO in
 * that order. onTerminate unregisters the same callbacks. The constructor and attachBaseContext do
 * nothing.
 */
package com.fentevel.jnwtv.diary.common.base.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.boson.mylibrary.utils.AppUtils;
import com.boson.mylibrary.utils.Utils;
import com.fentevel.jnwtv.diary.common.base.lifecycler.ActivityLifecycle;
import com.fentevel.jnwtv.diary.common.constants.SystemProperties;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AppDelegate implements AppLifecycle {

    private Application.ActivityLifecycleCallbacks mActivityLifecycle;

    public AppDelegate(@NonNull Context base) {

    }

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        SystemProperties.SystemPropertiesManager.parser(application);//解析属性文件
        // The singleton is kept in a field so onTerminate can unregister the same instance;
        // registering it makes every later activity pass through ActivityLifecycle.
        this.mActivityLifecycle = ActivityLifecycle.getInstance(application);
        application.registerActivityLifecycleCallbacks(mActivityLifecycle);
        initLog(application);   // 初始化日志
        initARouter(application);   // 初始化ARouter
        initUtils(application);
        initJPush(application); // 极光推送
        initUmeng(application); // 友盟
        initGrowingIo(application); // 初始化GrowingIO
    }

    /**
     * 初始化GrowingIO
     * @param application
     */
    private void initGrowingIo(Application application) {
        // Debug mode is off, every fragment is tracked, and the channel comes from the
        // UMENG_CHANNEL meta-data entry read by AppUtils.
        GrowingIO.startWithConfiguration(application,
                new Configuration()
                        //关闭debug模式
                        .setDebugMode(false)
                        //采集所有Fragment
                        .trackAllFragments()
                        .setChannel(AppUtils.getAppMetaData(application,"UMENG_CHANNEL")));
    }

    /**
     * 初始化友盟
     * @param application
     */
    private void initUmeng(Application application) {
        // Initialised for a phone device with a null push secret; the scenario type is set after
        // init.
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_DUM_GAME);
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        if(mActivityLifecycle != null){
            // The field is null if onCreate never ran, and it is cleared afterwards so a second
            // terminate does nothing.
            application.unregisterActivityLifecycleCallbacks(mActivityLifecycle);
        }
        this.mActivityLifecycle = null;
    }

    /**
     * 初始化极光推送
     * @param application
     */
    private void initJPush(Application application) {
        JPushInterface.setDebugMode(false); 	// 关闭调试日志
        JPushInterface.init(application);     		// 初始化 JPush
    }

    /**
     * 初始化工具类
     * @param application
     */
    private void initUtils(Application application) {
        Utils.init(application);
    }

    /**
     * 初始化路由
     * @param application
     */
    private void initARouter(Application application) {
        ARouter.init(application);
    }

    /**
     * 初始化日志
     * @param application
     */
    private void initLog(Application application) {
        // No thread info, no method stack lines, and every log is tagged APPLOG.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("APPLOG").build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Every priority is reported as not loggable, so nothing logged through Logger reaches
            // logcat through this adapter.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
}
