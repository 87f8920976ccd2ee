/*
 * Base adapter for lists whose rows pick a layout by item type. It adds the app's load-more footer
 * and gives subclasses the list's context once the adapter is attached.
 */
package com.fentevel.jnwtv.diary.common.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentevel.jnwtv.diary.common.view.loadmore.CustomLoadMoreView;

import java.util.List;

/**
 * App base for lists whose rows pick their layout by MultiItemEntity.getItemType (addItemType).
 */
public abstract class MyBaseMultiItemQuickAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    protected Context mContext;

    public MyBaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /**
     * 使用应用自己的加载更多样式
     */
    public void init() {
        setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stored before the superclass call so mContext is set before any row is bound. It stays
        // null until the adapter is attached to a RecyclerView.
        mContext = recyclerView.getContext();
        super.onAttachedToRecyclerView(recyclerView);
    }
}
