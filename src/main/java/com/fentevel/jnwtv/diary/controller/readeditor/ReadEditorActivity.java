/*
 * Shows a diary's entries as swipeable pages, one fragment per entry id. The intent carries the
 * entry id to open and an isMine flag. processLogic registers with EventBus and asks the presenter
 * to load data. loadDataSuccess then builds the adapter and jumps to the launch entry's page. Each
 * ReadEditorEvent removes the matching page, and the screen closes when no page remains. onDestroy
 * unregisters from EventBus.
 */
package com.fentevel.jnwtv.diary.controller.readeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.controller.readeditor.adapter.ReadEditorAdapter;
import com.fentevel.jnwtv.diary.controller.readeditor.listener.IReadEditorListener;
import com.fentevel.jnwtv.diary.controller.readeditor.presenter.ReadEditorPresenter;
import com.fentevel.jnwtv.diary.event.readeditor.ReadEditorEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadEditorActivity extends MvpActivity<ReadEditorPresenter> implements IReadEditorListener {
    /**
     * Extra key for the entry id to open first; an empty or missing value means no data is loaded
     * at all.
     */
    private static final String KEY = "com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity";

    private ReadEditorAdapter aReadEditorAdapter;
    private ViewPager mViewPager;

    /**
     * Both extras are read back later; isMine falls back to false when absent.
     */
    public static void launch(Context context, String diId, boolean aIsMine) {
        Intent intent = new Intent(context, ReadEditorActivity.class);
        intent.putExtra(KEY, diId);
        intent.putExtra("isMine", aIsMine);
        context.startActivity(intent);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_read_editor;
    }

    @Override
    protected ReadEditorPresenter createPresenter() {
        return new ReadEditorPresenter(this);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        proxyView();
    }

    private void proxyView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so nearby entries are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        findViewById(R.id.returnImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                finish();
            }
        });


        // If no id is passed, the pager never gets an adapter, so any later ReadEditorEvent finds
        // a null adapter and finishes the activity.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(KEY))) {
            mPresenter.loadData(getIntent().getStringExtra(KEY), getIntent().getBooleanExtra("isMine", false));
        }
    }

    @Override
    public void loadDataSuccess(ReadEditorModel aData) {
        // Null data or a null id list leaves the pager empty with no error shown.
        if (aData == null || aData.diaryIds == null) {
            return;
        }
        List<String> data = aData.diaryIds;
        aReadEditorAdapter = new ReadEditorAdapter(getSupportFragmentManager());
        aReadEditorAdapter.setList(data);
        aReadEditorAdapter.setDbiId(aData.dbiId);
        aReadEditorAdapter.isMine(getIntent().getBooleanExtra("isMine", false));
        mViewPager.setAdapter(aReadEditorAdapter);
        // Finds the launch id's page. For ids [a, b, c] opened with b, the pager moves to page 1;
        // an id not in the list leaves it on page 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(getIntent().getStringExtra(KEY))) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateEditor(final ReadEditorEvent aEditorEvent) {
        // Any missing state (pager, adapter, list, event id, or an empty list) closes the screen
        // instead of updating it.
        if (mViewPager == null) {
            finish();
            return;
        }
        if (aReadEditorAdapter == null) {
            finish();
            return;
        }
        if (aReadEditorAdapter.mList == null) {
            finish();
            return;
        }

        if (aEditorEvent.getaDiId() == null) {
            finish();
            return;
        }

        if (aReadEditorAdapter.mList.size() == 0) {
            finish();
            return;
        }

        // Removes only the first matching id from the adapter's list, which is the same list
        // object taken from the model. For [a, b, c] and an event for b, the list becomes [a, c]
        // and the pages are rebuilt.
        for (int i = 0; i < aReadEditorAdapter.mList.size(); i++) {
            if (aEditorEvent.getaDiId().equals(aReadEditorAdapter.mList.get(i))) {
                aReadEditorAdapter.mList.remove(i);
                aReadEditorAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Deleting the last remaining entry leaves nothing to show, so the screen closes.
        if (aReadEditorAdapter.mList.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in processLogic.
        EventBus.getDefault().unregister(this);
        // Drops Glide's in-memory image cache when this screen is destroyed.
        Glide.get(this).clearMemory();
    }
}
