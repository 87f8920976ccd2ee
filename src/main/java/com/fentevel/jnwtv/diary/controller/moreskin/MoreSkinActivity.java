/*
 * Shows letter papers in a three-column grid. processLogic sets up the view, then asks the
 * presenter to load data, and the presenter answers through loadSelfletterpaper. That callback
 * builds the adapter from the login config's papers, filtered to those matching the returned ids,
 * and takes the selected paper from the presenter's screening. Tapping a paper asks the presenter
 * to download it. On success, downloadletterpaperSuccess posts an EditorEvent carrying the paper's
 * dlpId on the default EventBus and closes the screen.
 */
package com.fentevel.jnwtv.diary.controller.moreskin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.controller.moreskin.adapter.MoreSkinAdapter;
import com.fentevel.jnwtv.diary.controller.moreskin.listener.IMoreSkinListener;
import com.fentevel.jnwtv.diary.controller.moreskin.presenter.MoreSkinPresenter;
import com.fentevel.jnwtv.diary.event.editor.EditorEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 日记的更多信纸
 */
public class MoreSkinActivity extends MvpActivity<MoreSkinPresenter> implements IMoreSkinListener {

    /**
     * Assigned in proxyView and given its adapter later, in loadSelfletterpaper.
     */
    private RecyclerView mRecyclerView;

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_more_skin;
    }

    @Override
    protected MoreSkinPresenter createPresenter() {
        return new MoreSkinPresenter(this);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        // Order matters: proxyView must run first, because the loaded papers are set onto
        // mRecyclerView.
        proxyView();
        proxyEvent();
    }

    private void proxyView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        TextView tvMoreTitle = findViewById(R.id.tv_toolbar_title);
        tvMoreTitle.setText("信纸");
    }

    private void proxyEvent() {
        mPresenter.loadData();
    }

    @Override
    public void loadSelfletterpaper(List<SelfletterPaperModel.SiaryLetterPapers> siaryLetterPapers) {
        MoreSkinAdapter moreSkinAdapter = new MoreSkinAdapter();
        // The presenter's screening of the returned papers sets the selection, while the displayed
        // list comes from screen below.
        moreSkinAdapter.setSelectedPaper(mPresenter.screening(siaryLetterPapers));
        LogincfgModel logincfgModel = AppSetting.getConfig(MoreSkinActivity.this);
        moreSkinAdapter.setISkinOnClick(new MoreSkinAdapter.ISkinOnClick() {
            @Override
            public void onClick(LogincfgModel.DiaryLetterPapers diaryLetterPapers) {
                mPresenter.downLoad(diaryLetterPapers);
            }
        });
        moreSkinAdapter.setNewData(screen(logincfgModel.diaryLetterPapers, siaryLetterPapers));
        mRecyclerView.setAdapter(moreSkinAdapter);
    }

    /**
     * 从配置的信纸中筛选出与 siaryLetterPapers 的 dlpId 对应的信纸
     */
    private List<LogincfgModel.DiaryLetterPapers> screen(List<LogincfgModel.DiaryLetterPapers> diaryLetterPapers, List<SelfletterPaperModel.SiaryLetterPapers> siaryLetterPapers) {
        // The result follows the order of siaryLetterPapers: returned [B, A] against config [A, B,
        // C] gives [B, A]. Returned dlpIds must be non-null because equals is called on them.
        // Every config paper with a matching id is added, duplicates included.
        List<LogincfgModel.DiaryLetterPapers> cacheDiaryLetterPapers = new ArrayList<>();
        for (int i = 0; i < siaryLetterPapers.size(); i++) {
            for (int k = 0; k < diaryLetterPapers.size(); k++) {
                if (siaryLetterPapers.get(i).dlpId.equals(diaryLetterPapers.get(k).dlpId)) {
                    cacheDiaryLetterPapers.add(diaryLetterPapers.get(k));
                }
            }
        }
        return cacheDiaryLetterPapers;
    }


    @Override
    public void downloadletterpaperSuccess(LogincfgModel.DiaryLetterPapers diaryLetterPapers) {
        EditorEvent editorEvent = new EditorEvent();
        editorEvent.setId(diaryLetterPapers.dlpId);
        // The event is posted before finish, so subscribers get the chosen dlpId before this
        // screen closes.
        EventBus.getDefault().post(editorEvent);
        finish();
    }
}
