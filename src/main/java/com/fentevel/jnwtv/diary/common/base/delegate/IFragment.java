package com.fentevel.jnwtv.diary.common.base.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 需要实现的接口
 */
public interface IFragment {

    /**
     * 是否使用EventBus
     */
    boolean useEventBus();

    /**
     * 创建布局
     */
    View layoutRes(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState);

    /**
     * 处理业务逻辑
     */
    void processLogic(@Nullable Bundle savedInstanceState);
}
