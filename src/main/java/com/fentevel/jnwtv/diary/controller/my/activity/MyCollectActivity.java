/*
 * Shows the user's collected items in a paged, pull-to-refresh list and sends row taps and
 * child-button taps to the presenter or to a detail screen. The presenter fetches a page and calls
 * back into loadCollectSuccess, which fills or extends the adapter and decides whether more pages
 * remain. The pageNow field is shared by the first load, the refresh listener, the load-more
 * listener and the success callback, and it is only advanced on success. Praise changes made on
 * other screens arrive as PraiseEvent and are passed to the presenter to update the matching row.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;

import com.boson.mylibrary.utils.StringUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.view.ptr.MySwipeRefreshLayout;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyCollectContract;
import com.fentevel.jnwtv.diary.controller.my.adapter.MyCollectAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.Collect;
import com.fentevel.jnwtv.diary.controller.my.model.CollectData;
import com.fentevel.jnwtv.diary.controller.my.presenter.MyCollectPresenterImpl;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.fentevel.jnwtv.diary.controller.takelook.TakeLookActivity;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 我的收藏
 */
public class MyCollectActivity extends MvpActivity<MyCollectPresenterImpl> implements
        MyCollectContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    MySwipeRefreshLayout swipeRefreshLayout;
    private List<Collect> mList;
    private MyCollectAdapter mMyCollectAdapter;
    /**
     * Next page to request, 1-based. Example: the first load asks for "1" and success makes it 2,
     * load-more then asks for "2" and success makes it 3, and a pull-to-refresh resets it to 1.
     */
    private int pageNow = 1;


    @Override
    protected MyCollectPresenterImpl createPresenter() {
        return new MyCollectPresenterImpl(this);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        setTitle("我的收藏");
        initView();
        // The final true marks this as a refresh, so the result replaces the list rather than
        // being appended.
        mPresenter.loadCollect(swipeRefreshLayout, String.valueOf(pageNow), true);

    }

    private void initView() {
        mList = new ArrayList<>();
        // The adapter starts on this empty list, and later setNewData and addData calls fill it.
        mMyCollectAdapter = new MyCollectAdapter(mList);
        mMyCollectAdapter.init();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mMyCollectAdapter);

        //刷新
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Reset before requesting so the refreshed list starts again from the first page.
            pageNow = 1;
            mPresenter.loadCollect(swipeRefreshLayout, String.valueOf(pageNow), true);
        });

        //加载更多
        mMyCollectAdapter.setOnLoadMoreListener(() -> mPresenter
                .loadCollect(swipeRefreshLayout, String.valueOf(pageNow), false), recyclerView);

        //子控件点击
        mMyCollectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The tapped row's item is taken from the adapter's current data, so the position must
            // be valid for that list.
            Collect collect = (Collect) adapter.getData().get(position);
            // Ids other than these three are ignored.
            switch (view.getId()) {
                case R.id.ll_like://点赞
                    mPresenter.praiseLike(collect, adapter, position);
                    break;
                case R.id.iv_delete://删除
                    mPresenter.remove(adapter, position);
                    break;
                case R.id.iv_change_name://编辑
                    mPresenter.changeDiaryName(adapter, position);
                    break;
            }
        });


        mMyCollectAdapter.setOnItemClickListener((adapter, view, position) -> {
            Collect collect = (Collect) adapter.getData().get(position);
            // The row's view type picks the target screen: a diary row opens the reader, and a
            // shooting-point row opens either its newest diary or the point itself.
            switch (adapter.getItemViewType(position)) {
                case Collect.type2://日记
                    ReadEditorActivity
                            .launch(mContext, collect.getModuleId(), false);
                    break;
                case Collect.type1://拍摄点
                    // The newest diary is opened only when the update flag is exactly "Y" and a
                    // last diary id is present. Otherwise the shooting point page opens.
                    if (!StringUtils.equals("Y", collect.getHaveUpdate()) || TextUtils
                            .isEmpty(collect.getLastDiId())) {
                        TakeLookActivity.launch(mContext, collect.getModuleId());
                    } else {
                        ReadEditorActivity.launch(mContext, collect.getLastDiId(), false);
                    }
                    break;
            }
            // Runs for every row type, so the update mark is cleared after any tap and the row is
            // redrawn to drop it.
            collect.setHaveUpdate("N");
            adapter.notifyItemChanged(position);
        });

    }

    @Override
    public void loadCollectSuccess(CollectData data, boolean isRefresh) {
        // Advanced before the data is used, for both refresh and load-more, so the next load-more
        // asks for the following page.
        pageNow++;
        if (isRefresh) {
            if (data.getCollections().size() > 0) {
                mMyCollectAdapter.setNewData(data.getCollections());
            } else {
                // An empty refresh clears the list and attaches the empty view, under the
                // RecyclerView's parent.
                mMyCollectAdapter.setNewData(data.getCollections());
                mMyCollectAdapter.setEmptyView(R.layout.common_item_empty,
                        (ViewGroup) recyclerView.getParent());
            }
        } else {
            // Load-more results are appended after the rows already shown.
            mMyCollectAdapter.addData(data.getCollections());
        }
        // A full page means more may follow. Example: with pageSize 10, a currentSize of 10 keeps
        // load-more enabled, while 7 ends it. A pageSize of 0 always ends paging.
        if (data.getCurrentSize() >= data.getPageSize() && data.getPageSize() != 0) {
            mMyCollectAdapter.loadMoreComplete();
        } else {
            mMyCollectAdapter.loadMoreEnd();
        }

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPraise(PraiseEvent praiseEvent) {
        // The presenter finds and updates the affected row in the adapter.
        mPresenter.notifyItem(mMyCollectAdapter, praiseEvent);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_collect;
    }

}
