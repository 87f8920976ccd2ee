/*
 * Fragment lifecycle callbacks, as one shared instance installed by ActivityLifecycle. They
 * register IFragment instances on EventBus, bind each fragment's views with ButterKnife when its
 * view is created, and run IFragment.processLogic once the host activity is created. On teardown
 * they release the bindings and the EventBus registration. Bindings are kept in a map keyed by
 * fragment, added when the view is created and removed when the view or the fragment is destroyed.
 */
package com.fentevel.jnwtv.diary.common.base.lifecycler;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.boson.mylibrary.utils.LogUtils;
import com.fentevel.jnwtv.diary.common.base.delegate.IFragment;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;

public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    private static FragmentLifecycle mFragmentLifecycle;
    /**
     * Each fragment's binding, from its view's creation until that view is destroyed, so pager
     * pages and nested fragments keep their own.
     */
    private final Map<Fragment, Unbinder> mUnbinders = new HashMap<>();

    private FragmentLifecycle() {
    }

    public static FragmentLifecycle getInstance() {
        if (mFragmentLifecycle == null) {
            synchronized (FragmentLifecycle.class) {
                if (mFragmentLifecycle == null) {
                    mFragmentLifecycle = new FragmentLifecycle();
                }
            }
        }
        return mFragmentLifecycle;
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        if (f instanceof IFragment) {
            final IFragment iFragment = (IFragment) f;
            if (iFragment.useEventBus()) {
                EventBusManager.getInstance().register(f);
            }
        }
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        if (v != null) {
            // put replaces any binding still stored for this fragment, so a recreated view gets a
            // fresh entry.
            mUnbinders.put(f, ButterKnife.bind(f, v));
        }
    }

    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        if (f instanceof IFragment) {
            final IFragment iFragment = (IFragment) f;
            // Runs after the view has been created and bound, so processLogic sees bound views; a
            // fragment without a view has nothing bound.
            iFragment.processLogic(savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // The entry is removed before unbinding, so the map drops the fragment even if unbind
        // throws.
        Unbinder unbinder = mUnbinders.remove(f);
        if (unbinder != null && Unbinder.EMPTY != unbinder) {
            try {
                unbinder.unbind();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtils.w("onDestroyView: " + e.getMessage());
            }
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        if (f instanceof IFragment) {
            final IFragment iFragment = (IFragment) f;
            // Matches the registration in onFragmentCreated; both are decided by useEventBus.
            if (iFragment != null && iFragment.useEventBus()) {
                EventBusManager.getInstance().unregister(f);
            }
        }
        // Dropped on destroy so the fragment's bindings are not kept.
        mUnbinders.remove(f);
    }
}
