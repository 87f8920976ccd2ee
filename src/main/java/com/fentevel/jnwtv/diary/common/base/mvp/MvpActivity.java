/*
 * Activity base that builds its presenter before calling the superclass onCreate, so anything run
 * inside that call sees a non-null mPresenter. It releases the presenter's subscriptions on
 * destroy.
 */
package com.fentevel.jnwtv.diary.common.base.mvp;

import android.os.Bundle;

import com.fentevel.jnwtv.diary.common.base.BaseActivity;

/**
 * MVP Activity 基类：processLogic 之前创建 Presenter，销毁时释放
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
