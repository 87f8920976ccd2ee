package com.fentevel.jnwtv.diary.common.view.ptr;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.fentevel.jnwtv.diary.R;

/**
 * 下拉刷新: a SwipeRefreshLayout whose spinner has the app's main colour.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.app_main_color);
    }
}
