/*
 * Shows one diary book's entries as a paged list, with pull-to-refresh, load-more and a follow
 * toggle. processLogic reads the book id from the intent, sets up the views, and asks the
 * presenter for page 1. The presenter calls back readBookSuccess, which stores the model, replaces
 * or appends list data depending on the shared page counter, and sets the follow labels.
 * diaryBookCollectSuccess then flips the stored follow flag after a follow change. proxyView must
 * run before any callback arrives, because the callbacks use the views it looks up.
 */
package com.fentevel.jnwtv.diary.controller.takelook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.takelook.TakeLookModel;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.fentevel.jnwtv.diary.controller.takelook.adapter.TakeLookAdapter;
import com.fentevel.jnwtv.diary.controller.takelook.listener.ITakeLookListener;
import com.fentevel.jnwtv.diary.controller.takelook.presenter.TakeLookPresenter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TakeLookActivity extends MvpActivity<TakeLookPresenter> implements ITakeLookListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String KEY = "com.fentevel.jnwtv.diary.controller.takelook.TakeLookActivity.KEY";
    private RecyclerView mRecyclerView;
    private LinearLayout focus_linear;
    private SwipeRefreshLayout swipe_refresh_layout;
    private TakeLookAdapter aTakeLookAdapter;

    /**
     * Starts this screen for the given book id, stored under KEY so that processLogic can read it
     * back.
     */
    public static void launch(Context context, String dbiId) {
        Intent intent = new Intent(context, TakeLookActivity.class);
        intent.putExtra(KEY, dbiId);
        context.startActivity(intent);
    }

    @Override
    protected TakeLookPresenter createPresenter() {
        return new TakeLookPresenter(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_take_look;
    }

    /**
     * Set once in processLogic from the intent and reused by every page load and follow request.
     * It is null if the screen was started without the extra.
     */
    public String dbiId;

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dbiId = getIntent().getStringExtra(KEY);
        // Views and the adapter are set up before the first request, so that readBookSuccess finds
        // them when the response arrives.
        proxyView();
        loadData(dbiId);
    }

    /**
     * One-based page counter shared by the refresh, load-more and response paths. onRefresh resets
     * it to 1, load-more adds one before requesting, and readBookSuccess reads it to choose
     * between replacing and appending. For example, after two load-more calls page is 3, so the
     * third response is appended.
     */
    private int page = 1;

    private void loadData(String dbiId) {
        mPresenter.loadData(dbiId, page);
    }

    private TextView title;
    private TextView focus_text;
    private TextView focused_text;

    private void proxyView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        focus_linear = findViewById(R.id.focus_linear);
        focus_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The model stays null until the first page arrives, so taps before then do
                // nothing.
                if (mTakeLookModel == null) return;
                // When already following ("Y"), a confirmation dialog comes first and the unfollow
                // request is sent only from its confirm button. Otherwise the follow request goes
                // out at once.
                if ("Y".equals(mTakeLookModel.haveCollection)) {
                    CommonDialog aCommonAlertDialog = new CommonDialog();
                    aCommonAlertDialog.setCancelText("取消");
                    aCommonAlertDialog.setClickListener(new CommonDialog.ClickListener() {
                        @Override
                        public void cancelClick(View v) {
                            aCommonAlertDialog.dismiss();
                        }

                        @Override
                        public void sureClick(View v) {
                            aCommonAlertDialog.dismiss();
                            // The flag is read again at confirm time. It is still "Y" here, so
                            // this sends 2.
                            mPresenter.diaryBookCollect(dbiId, "Y".equals(mTakeLookModel.haveCollection) ? 2 : 1);
                        }
                    });
                    aCommonAlertDialog.setContentText("确定要取消关注吗？");
                    aCommonAlertDialog.setSureText("确定");
                    aCommonAlertDialog.setTitleText("提示");
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    aCommonAlertDialog.show(supportFragmentManager, "aCommonAlertDialog");
                    VdsAgent.showDialogFragment(aCommonAlertDialog, supportFragmentManager, "aCommonAlertDialog");
                } else {
                    mPresenter.diaryBookCollect(dbiId, "Y".equals(mTakeLookModel.haveCollection) ? 2 : 1);
                }
            }
        });
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        aTakeLookAdapter = new TakeLookAdapter();
        aTakeLookAdapter.init();
        aTakeLookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list directly to find the entry id to
                // open.
                ReadEditorActivity.launch(TakeLookActivity.this, aTakeLookAdapter.getData().get(position).diId, false);
            }
        });
        aTakeLookAdapter.setOnLoadMoreListener(() -> {
            page++;
            loadData(dbiId);
        }, mRecyclerView);
        mRecyclerView.setAdapter(aTakeLookAdapter);
        title = findViewById(R.id.tv_toolbar_title);
        focus_text = findViewById(R.id.focus_text);
        focused_text = findViewById(R.id.focused_text);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes readBookSuccess replace the list instead of appending to it.
        page = 1;
        loadData(dbiId);
    }

    /**
     * Sets the local flag from the action that succeeded: 2 gives "N", anything else gives "Y".
     * The labels are then flipped from their current visibility, not from the flag: if focus_text
     * is hidden (shown as followed), it switches to not followed. The model is non-null here
     * because a follow request is only sent from the click handler after the model has loaded.
     */
    @Override
    public void diaryBookCollectSuccess(String dbiId, int action) {
        if (action == 2) {
            mTakeLookModel.haveCollection = "N";
        } else {
            mTakeLookModel.haveCollection = "Y";
        }
        if (focus_text.getVisibility() == View.GONE) {
            setFocus(false);
        } else {
            setFocus(true);
        }
    }

    /**
     * Latest page response. Its follow flag is also changed locally after follow changes.
     */
    private TakeLookModel mTakeLookModel = null;

    @Override
    public void readBookSuccess(TakeLookModel takeLookModel) {
        // Every page response overwrites the model, so the title and follow flag always come from
        // the latest page.
        mTakeLookModel = takeLookModel;
        title.setText(mTakeLookModel.diaryBookName);
        if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
            swipe_refresh_layout.setRefreshing(false);
        }
        if (page == 1) {
            aTakeLookAdapter.setNewData(takeLookModel.diaryList);
        } else {
            aTakeLookAdapter.addData(takeLookModel.diaryList);
        }
        // A null or empty page ends load-more for good. A non-empty page only marks this load as
        // done, so scrolling can trigger the next page.
        if (takeLookModel.diaryList != null && takeLookModel.diaryList.size() != 0) {
            aTakeLookAdapter.loadMoreComplete();
        } else {
            aTakeLookAdapter.loadMoreEnd();
        }
        //已关注
        if ("Y".equals(mTakeLookModel.haveCollection)) {
            setFocus(true);
        } else {
            setFocus(false);
        }
    }

    /**
     * Exactly one of the two labels is visible at a time, and diaryBookCollectSuccess reads that
     * visibility back as the current state.
     */
    private void setFocus(boolean focused) {
        if (focused) {
            focus_text.setVisibility(View.GONE);
            focused_text.setVisibility(View.VISIBLE);
        } else {
            focus_text.setVisibility(View.VISIBLE);
            focused_text.setVisibility(View.GONE);
        }
    }

}
