/*
 * Callbacks an implementer receives at three Application lifecycle points: base context
 * attachment, creation and termination.
 */
package com.fentevel.jnwtv.diary.common.base.delegate;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Application生命周期代理
 */
public interface AppLifecycle {

    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
