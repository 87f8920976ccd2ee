/*
 * Message list with pull-to-refresh and load-more paging. pageNow is the page to request next: a
 * refresh resets it to 1, and every successful load increments it, so both paths share one
 * counter. Results come back through loadMessageSuccess. That method either replaces or appends
 * the rows and tells the adapter whether another page may follow.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.view.ptr.MySwipeRefreshLayout;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyMessageContract;
import com.fentevel.jnwtv.diary.controller.my.adapter.MyMessageAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.MessageData;
import com.fentevel.jnwtv.diary.controller.my.presenter.MyMessagePresenterImpl;

/**
 * 我的消息：下拉刷新，上拉加载下一页
 */
public class MyMessageActivity extends MvpActivity<MyMessagePresenterImpl> implements MyMessageContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    MySwipeRefreshLayout swipeRefreshLayout;
    private MyMessageAdapter mAdapter;
    /** 下一次请求的页码，刷新时回到 1 */
    private int pageNow = 1;

    @Override
    protected MyMessagePresenterImpl createPresenter() {
        return new MyMessagePresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_message;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.my_message_title));
        mAdapter = new MyMessageAdapter();
        mAdapter.init();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            pageNow = 1;
            // true marks a refresh, so the result replaces the list instead of being appended.
            mPresenter.loadMessageData(swipeRefreshLayout, String.valueOf(pageNow), true);
        });
        // Load-more asks for the current pageNow, which already points past the last page loaded;
        // after page 1 arrives it is 2.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMessageData(swipeRefreshLayout, String.valueOf(pageNow), false), recyclerView);
        // First load at start-up, handled as a refresh of page 1.
        mPresenter.loadMessageData(swipeRefreshLayout, String.valueOf(pageNow), true);
    }

    @Override
    public void loadMessageSuccess(MessageData data, boolean isRefresh) {
        // Advanced before the data is handled, for refresh and load-more alike; after a refresh it
        // becomes 2.
        pageNow++;
        if (!isRefresh) {
            mAdapter.addData(data.getMessages());
        } else if (data.getMessages().size() > 0) {
            mAdapter.setNewData(data.getMessages());
        } else {
            mAdapter.setEmptyView(R.layout.common_item_empty, (ViewGroup) recyclerView.getParent());
        }
        // A full page means more may follow; a short page, or a pageSize of 0, ends load-more. For
        // example currentSize 20 with pageSize 20 completes, while 12 with 20 ends.
        if (data.getCurrentSize() >= data.getPageSize() && data.getPageSize() != 0) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }
}
