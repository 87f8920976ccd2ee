package com.fentevel.jnwtv.diary.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentevel.jnwtv.diary.common.view.loadmore.CustomLoadMoreView;

import java.util.ArrayList;

/**
 * App base for single-layout lists: rows are BaseViewHolder, mContext is the list's context.
 */
public abstract class MyBaseQuickAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    protected Context mContext;

    public MyBaseQuickAdapter(int layoutResId) {
        super(layoutResId, new ArrayList<T>());
    }

    /**
     * 使用应用自己的加载更多样式
     */
    public void init() {
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Rows are only bound once attached, so convert always sees the context.
        mContext = recyclerView.getContext();
        super.onAttachedToRecyclerView(recyclerView);
    }
}
