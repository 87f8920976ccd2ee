package com.fentevel.jnwtv.diary.common.base.delegate;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Activity 需要实现的接口
 */
public interface IActivity {

    /**
     * 是否使用EventBus
     */
    boolean useEventBus();

    /**
     * 是否使用Fragment
     */
    boolean useFragment();

    /**
     * 布局id，0 时不设置布局
     */
    int layoutRes(@Nullable Bundle savedInstanceState);

    /**
     * 处理业务逻辑
     */
    void processLogic(@Nullable Bundle savedInstanceState);
}
