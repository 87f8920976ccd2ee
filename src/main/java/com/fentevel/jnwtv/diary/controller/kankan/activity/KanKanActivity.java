/*
 * Shows a refreshable, pageable list of diary entries, first restoring a list cached as JSON and
 * falling back to a server request when that cache is empty or unreadable. The presenter does the
 * fetching and calls back into loadSuccess, getRecordSuccess or processError, which update the
 * adapter and the refresh and load-more indicators. recordPageNow and isFirst are the state shared
 * between those callbacks and the listeners set up in initView. On every pause, the visible range,
 * history ids and record page are handed back to the presenter to be saved.
 */
package com.fentevel.jnwtv.diary.controller.kankan.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.boson.mylibrary.acache.ACache;
import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.view.ptr.MySwipeRefreshLayout;
import com.fentevel.jnwtv.diary.controller.kankan.adapter.KanKanAdapter;
import com.fentevel.jnwtv.diary.controller.kankan.contract.KanKanContract;
import com.fentevel.jnwtv.diary.controller.kankan.model.Kankan;
import com.fentevel.jnwtv.diary.controller.kankan.model.KankanData;
import com.fentevel.jnwtv.diary.controller.kankan.presenter.KanKanPresenterImpl;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KanKanActivity extends MvpActivity<KanKanPresenterImpl> implements KanKanContract.View {
    @BindView(R.id.swipe_refresh_layout)
    MySwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Created in initView, so it must exist before initHistory or any presenter callback touches
     * it.
     */
    private KanKanAdapter mKanKanAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Record page counter, starting at 1; getRecordSuccess advances it by one per successful
     * record fetch (1 becomes 2), and onPause saves it.
     */
    private int recordPageNow = 1;
    /**
     * Stays true until some data is shown, either restored from cache or delivered to loadSuccess;
     * while true, load-more requests are ignored.
     */
    private boolean isFirst = true;

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_kan_kan;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        // The order matters: initView builds the adapter that initHistory fills, and initHistory
        // may already start a stage request.
        setTitle("看看");
        initView();
        mPresenter.initHistoryMap();
        initHistory();
        mPresenter.initOrder();
        mPresenter.initHistoryRecord();
    }


    /**
     * Reads the cached list under a fixed key and shows it; a null string or malformed JSON leaves
     * result null, which counts as no cache.
     */
    private void initHistory() {
        ACache mCache = ACache.get(this);
        String str = mCache.getAsString("com.fentevel.jnwtv.diary.controller.kankan.presenter.KanKanPresenterImpl.SAVEDATA_KEY");
        List<KankanData> result = null;
        Type type = new TypeToken<List<KankanData>>() {
        }.getType();
        try {
            result = new Gson().fromJson(str, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        mKanKanAdapter.setNewData(result);
        // No cached page: load the first stage from the server
        if (result == null || result.size() < 1) {
            mPresenter.getStage(false, false, true);
        } else {
            isFirst = false;
        }
    }

    private void initView() {
        mKanKanAdapter = new KanKanAdapter();
        mKanKanAdapter.init();
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mKanKanAdapter);
        // Pull-to-refresh and load-more both ask the presenter for a stage and differ only in the
        // second argument: true here, false for load-more.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getStage(true, true, false);
            }
        });
        mKanKanAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!isFirst) {
                    mPresenter.getStage(true, false, false);
                }
            }
        }, recyclerView);
        // Load-more starts switched off; the listener stays registered and is still gated by
        // isFirst.
        mKanKanAdapter.setEnableLoadMore(false);
        mKanKanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current list, and the entry's diId opens the
                // reader screen.
                KankanData kd = (KankanData) adapter.getData().get(position);
                ReadEditorActivity.launch(mContext, kd.getDiId(), false);
            }
        });

        mKanKanAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final KankanData data = (KankanData) adapter.getData().get(position);
                // Only ll_like is handled; the adapter registers that child view for clicks in
                // convert.
                switch (view.getId()) {
                    case R.id.ll_like:
                        mPresenter.praiseLike(data, adapter, position);
                        break;
                }
            }
        });
    }


    @Override
    protected KanKanPresenterImpl createPresenter() {
        return new KanKanPresenterImpl(this);
    }

    @Override
    public void loadSuccess(boolean isFromTop, Kankan mKankan) {
        isFirst = false;
        HttpUiTips.dismissDialog(this);
        List<KankanData> newDatas = mKankan.getDiarys();
        if (isFromTop) {
            List<KankanData> oldDatas = mKanKanAdapter.getData();
            oldDatas.addAll(0, newDatas);
            mKanKanAdapter.setNewData(oldDatas);
        } else {
            mKanKanAdapter.addData(newDatas);
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mKanKanAdapter.loadMoreComplete();
    }

    @Override
    public String getRecordPageNow() {
        return String.valueOf(recordPageNow);
    }

    @Override
    public void setRecordPageNow(int recordPageNow) {
        this.recordPageNow = recordPageNow;
    }

    @Override
    public void getRecordSuccess(boolean isFromTop) {
        recordPageNow++;
        mPresenter.getData(isFromTop);
    }

    @Override
    public void processError(String from) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mKanKanAdapter.loadMoreFail();
        HttpUiTips.dismissDialog(this);
        ToastUtils.show("数据出错");
        LogUtils.e("from" + from);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPraise(PraiseEvent praiseEvent) {
        mPresenter.notifyItem(mKanKanAdapter, praiseEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The positions are read from the layout manager before the presenter saves the page data
        // for them.
        int first = mLinearLayoutManager.findFirstVisibleItemPosition();
        int last = mLinearLayoutManager.findLastVisibleItemPosition();
        mPresenter.savePageData(first, last, mKanKanAdapter);
        mPresenter.saveHistoryIds();
        mPresenter.saveRecord(recordPageNow);
    }
}
