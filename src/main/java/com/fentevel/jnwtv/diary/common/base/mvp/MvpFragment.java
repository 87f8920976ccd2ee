/*
 * Support Fragment base that builds its presenter in onCreate, takes its view from the subclass's
 * layoutRes and disposes the presenter's requests in onDestroy.
 */
package com.fentevel.jnwtv.diary.common.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentevel.jnwtv.diary.common.base.delegate.IFragment;

/**
 * MVP Fragment 基类：附着到 Activity 后创建 Presenter，布局由 layoutRes 提供
 */
public abstract class MvpFragment<P extends BasePresenter> extends Fragment implements IFragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, when the fragment is already attached, so the presenter
        // constructor gets a non-null getActivity.
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return layoutRes(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean useEventBus() {
        // EventBus is off by default; a subclass overrides this to opt in.
        return false;
    }
}
