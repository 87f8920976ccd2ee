/*
 * Shows one diary entry inside an EditerLayout and offers owner or visitor actions on it,
 * depending on isMine. The caller sets isMine, diId and dbiId through the chained setters before
 * the view is created. onViewCreated then binds the views, attaches the click handlers and asks
 * the presenter to load. The presenter answers through the IReadEditorFragmentListener callbacks,
 * which store the loaded model, swap icons and post EventBus events so other screens can update.
 * mReadEditorModel is the shared state, and most handlers do nothing while it is still null.
 */
package com.fentevel.jnwtv.diary.controller.readeditor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpFragment;
import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.common.widget.editerlayout.EditerLayout;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.editor.adapter.EditorAdapter;
import com.fentevel.jnwtv.diary.controller.moreskin.MoreSkinActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.listener.IReadEditorFragmentListener;
import com.fentevel.jnwtv.diary.controller.readeditor.presenter.ReadEditorFragmentPresenter;
import com.fentevel.jnwtv.diary.controller.takelook.TakeLookActivity;
import com.fentevel.jnwtv.diary.demo.PhotoViewActivity;
import com.fentevel.jnwtv.diary.event.main.DeleteDailyEvent;
import com.fentevel.jnwtv.diary.event.main.SaveDailyEvent;
import com.fentevel.jnwtv.diary.event.readeditor.PraiseEvent;
import com.fentevel.jnwtv.diary.event.readeditor.ReadEditorEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReadEditorFragment extends MvpFragment<ReadEditorFragmentPresenter> implements IReadEditorFragmentListener {
    /**
     * Read only while the view is being bound (proxyView) and when data arrives, so it must be set
     * before the view is created; changing it later does not redo the visibility already applied.
     */
    public boolean isMine;
    /**
     * When null or empty, loadData sends no request and the layout stays unfilled.
     */
    public String diId;
    /**
     * Null until loadDataSuccess stores a non-null model. After that, the success callbacks
     * rewrite its havePraise and haveCollection flags locally, so the next click sends the
     * opposite request.
     */
    ReadEditorModel mReadEditorModel;
    private EditerLayout mEditerLayout;
    private LinearLayout mLinearLayout;
    private RecyclerView aRecyclerView;
    private LinearLayout see_all_linear;
    private FloatingActionButton edit_button;
    private FloatingActionButton skin_button;
    private ImageView deleteImage;
    private EditorAdapter mEditorAdapter;
    private LinearLayout mine_button;
    private LinearLayout see_other_linear;
    private FloatingActionButton praise_button;
    private FloatingActionButton collect_button;
    /**
     * Starts as the loaded entry's paper id and is replaced when the user picks another paper;
     * this is the id passed to saveEditor.
     */
    private String currentDlpId;
    /**
     * Only forwarded to the presenter's saveEditor call when a new paper is applied.
     */
    private String mDbiId;

    /**
     * Each setter returns this so a caller can chain them, e.g. new
     * ReadEditorFragment().setMine(true).setDiId(id).setDbiId(dbiId).
     */
    public ReadEditorFragment setMine(boolean mine) {
        isMine = mine;
        return this;
    }

    public ReadEditorFragment setDiId(String diId) {
        this.diId = diId;
        return this;
    }

    @Override
    protected ReadEditorFragmentPresenter createPresenter() {
        return new ReadEditorFragmentPresenter(this);
    }

    @Override
    public View layoutRes(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // parent itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.read_editor_fragment_layout, parent, false);
    }

    public ReadEditorFragment setDbiId(String dbiId) {
        this.mDbiId = dbiId;
        return this;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is handed over before binding and loading, so the presenter already holds
        // one when loadData requests the entry.
        this.mPresenter.setContext(getContext());
        // Views must be bound before proxyEvent attaches listeners to these fields, and loadData
        // runs last so its callbacks find every view in place.
        proxyView(view);
        proxyEvent(view);
        loadData();
    }

    private void proxyEvent(final View view) {
        see_all_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the entry has loaded; otherwise it opens the overview for
                // the entry's dbiId and closes the current activity.
                if (mReadEditorModel != null) {
                    TakeLookActivity.launch(getContext(), mReadEditorModel.dbiId);
                    getActivity().finish();
                }
            }
        });
        praise_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReadEditorModel == null) return;
                // Type 2 is sent when havePraise is "Y" (undo), else 1 (praise). For example, "N"
                // sends 1, and diaryPraiseSuccess with 1 then sets "Y" and shows the praised icon.
                mPresenter.diaryPraise(mReadEditorModel.diId, !TextUtils.isEmpty(mReadEditorModel.havePraise) && mReadEditorModel.havePraise.equals("Y") ? 2 : 1);
            }
        });
        collect_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReadEditorModel == null) return;
                // Only removing a collection asks for confirmation; adding is sent straight away
                // with type 1.
                if ("Y".equals(mReadEditorModel.haveCollection)) {
                    final CommonDialog aCommonAlertDialog = new CommonDialog();
                    aCommonAlertDialog.setCancelText("取消");
                    aCommonAlertDialog.setClickListener(new CommonDialog.ClickListener() {
                        @Override
                        public void cancelClick(View view) {
                            aCommonAlertDialog.dismiss();
                        }

                        @Override
                        public void sureClick(View view) {
                            aCommonAlertDialog.dismiss();
                            // The flag is read again at confirm time rather than captured when the
                            // dialog opened.
                            mPresenter.diarycollect(mReadEditorModel.diId, !TextUtils.isEmpty(mReadEditorModel.haveCollection) && mReadEditorModel.haveCollection.equals("Y") ? 2 : 1);
                        }
                    });
                    aCommonAlertDialog.setContentText("确定要取消收藏吗？");
                    aCommonAlertDialog.setSureText("确定");
                    aCommonAlertDialog.setTitleText("提示");
                    aCommonAlertDialog.show(getFragmentManager(), "aCommonAlertDialog");
                } else {
                    mPresenter.diarycollect(mReadEditorModel.diId, !TextUtils.isEmpty(mReadEditorModel.haveCollection) && mReadEditorModel.haveCollection.equals("Y") ? 2 : 1);
                }
            }
        });
        edit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the model held by the layout rather than mReadEditorModel; this screen is
                // finished only when there is a model to hand to the editor.
                ReadEditorModel model = mEditerLayout.getReadEditorModel();
                if (model != null) {
                    EditorActivity.launch(getContext(), model);
                    getActivity().finish();
                }
            }
        });
        skin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the skin panel. The paper list is requested while mEditorAdapter is
                // null, which stays true until loadSelfletterpaper builds an adapter, so every tap
                // repeats the request until a list arrives.
                mLinearLayout.setVisibility(mLinearLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (mEditorAdapter == null) {
                    mPresenter.selfletterpaper();
                }
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommonDialog aCommonAlertDialog = new CommonDialog();
                aCommonAlertDialog.setCancelText("取消");
                aCommonAlertDialog.setClickListener(new CommonDialog.ClickListener() {
                    @Override
                    public void cancelClick(View view) {
                        aCommonAlertDialog.dismiss();
                    }

                    @Override
                    public void sureClick(View view) {
                        aCommonAlertDialog.dismiss();
                        // The null check comes after dismissal, so confirming before the entry has
                        // loaded just closes the dialog.
                        if (mReadEditorModel == null) return;
                        mPresenter.deleteDiary(mReadEditorModel.diId);
                    }
                });
                aCommonAlertDialog.setContentText("确定要删除吗？");
                aCommonAlertDialog.setSureText("确定");
                aCommonAlertDialog.setTitleText("提示");
                aCommonAlertDialog.show(getFragmentManager(), "aCommonAlertDialog");
            }
        });
        // Unlike skin_button, this always hides the panel instead of toggling it.
        view.findViewById(R.id.already_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinearLayout.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.more_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MoreSkinActivity.class));
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void proxyView(View view) {
        this.mLinearLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
        this.mEditerLayout = (EditerLayout) view.findViewById(R.id.editer_layout);
        this.deleteImage = (ImageView) view.findViewById(R.id.delete_image);
        this.aRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.see_all_linear = (LinearLayout) view.findViewById(R.id.see_all_linear);
        this.mine_button = (LinearLayout) view.findViewById(R.id.mine_button);
        this.skin_button = (FloatingActionButton) view.findViewById(R.id.skin_button);
        this.see_other_linear = (LinearLayout) view.findViewById(R.id.see_other_linear);
        this.edit_button = (FloatingActionButton) view.findViewById(R.id.edit_button);
        this.praise_button = (FloatingActionButton) view.findViewById(R.id.praise_button);
        this.collect_button = (FloatingActionButton) view.findViewById(R.id.collect_button);
        // The owner gets the delete icon and the mine_button group; anyone else gets
        // see_all_linear and see_other_linear instead.
        if (isMine) {
            this.deleteImage.setVisibility(View.VISIBLE);
            this.see_all_linear.setVisibility(View.GONE);
            this.mine_button.setVisibility(View.VISIBLE);
            this.see_other_linear.setVisibility(View.GONE);
        } else {
            this.deleteImage.setVisibility(View.GONE);
            this.see_all_linear.setVisibility(View.VISIBLE);
            this.mine_button.setVisibility(View.GONE);
            this.see_other_linear.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        if (!TextUtils.isEmpty(diId))
            this.mPresenter.loadData(diId, isMine);
    }

    @Override
    public void loadDataSuccess(ReadEditorModel model) {
        // A null model is ignored, leaving any earlier state and views as they were.
        if (model == null) return;
        this.mReadEditorModel = model;
        this.currentDlpId = this.mReadEditorModel.dlpId;
        // The entry's own paper id is applied to the layout first, then its content is filled in.
        mEditerLayout.setRes(this.mReadEditorModel.dlpId, true, isMine);
        mEditerLayout.fillData(this.mReadEditorModel, true, true);
        // Tapping an image in the rich text opens PhotoViewActivity with that image's key and
        // dimensions.
        mEditerLayout.getRichTextEditor().setClickImageListener((imageKey, imageWidth, imageHeight) -> {
            PhotoViewActivity.launch(getContext(), imageKey, imageWidth, imageHeight);
        });
        // Praise and collect icons are only refreshed for someone else's entry.
        if (!isMine) {
            if (!TextUtils.isEmpty(model.havePraise) && model.havePraise.equals("Y")) {
                praise_button.setImageResource(R.mipmap.praised_icon);
            } else {
                praise_button.setImageResource(R.mipmap.praise_icon);
            }
            if (!TextUtils.isEmpty(model.haveCollection) && model.haveCollection.equals("Y")) {
                collect_button.setImageResource(R.mipmap.collectioned_icon);
            } else {
                collect_button.setImageResource(R.mipmap.collection_icon);
            }
        }
    }

    @Override
    public void loadSelfletterpaper(List<SelfletterPaperModel.SiaryLetterPapers> aPapers) {
        if (aPapers != null) {
            // The presenter's screening turns the received papers into DiaryLetterPapers. A null
            // result builds no adapter, so the next skin tap requests the list again.
            List<LogincfgModel.DiaryLetterPapers> mDiaryLetterPapers = mPresenter.screening(aPapers);
            if (mDiaryLetterPapers != null) {
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
                // Horizontal, so the papers form a single scrolling strip.
                mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                this.aRecyclerView.setLayoutManager(mLinearLayoutManager);// 传入LinearLayoutManager
                mEditorAdapter = new EditorAdapter(R.layout.editor_skin_select_layout);
                // A picked paper goes to the private proxyView overload taking DiaryLetterPapers,
                // which applies and saves it; the View overload is not involved.
                mEditorAdapter.setIEditorAdapterOnClick(papers -> proxyView(papers));
                this.aRecyclerView.setAdapter(mEditorAdapter);
                this.mEditorAdapter.setNewData(mDiaryLetterPapers);
                // Marks the loaded entry's paper as current only if it is among the listed papers.
                // The loop does not stop early, so a repeated id just sets the same value again.
                if (mReadEditorModel != null && !TextUtils.isEmpty(mReadEditorModel.dlpId)) {
                    for (int i = 0; i < mDiaryLetterPapers.size(); i++) {
                        if (mReadEditorModel.dlpId.equals(mDiaryLetterPapers.get(i).dlpId)) {
                            mEditorAdapter.setCurrentId(mReadEditorModel.dlpId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void deleteSuccess(String diId) {
        // The deleted id is announced twice, as a ReadEditorEvent and as a DeleteDailyEvent; this
        // fragment does not close itself here.
        ReadEditorEvent event = new ReadEditorEvent();
        event.setaDiId(diId);
        EventBus.getDefault().post(event);
        DeleteDailyEvent deleteEvent = new DeleteDailyEvent();
        deleteEvent.setId(diId);
        EventBus.getDefault().post(deleteEvent);
    }

    @Override
    public void diaryPraiseSuccess(String diId, int type) {
        // Type mirrors the value sent from the click handler: 1 means now praised, anything else
        // means the praise was removed. That handler returns early on a null model, so a request
        // is only sent from this fragment once the model has loaded.
        if (type == 1) {
            mReadEditorModel.havePraise = "Y";
            praise_button.setImageResource(R.mipmap.praised_icon);
        } else {
            mReadEditorModel.havePraise = "N";
            praise_button.setImageResource(R.mipmap.praise_icon);
        }
        // PraiseEvent carries true only for a new praise, so listeners can adjust their own state.
        sendNotify(diId, type == 1);
    }

    private void sendNotify(String diId, boolean isPariase) {
        EventBus.getDefault().post(new PraiseEvent(diId, isPariase));
    }

    @Override
    public void diaryCollectSuccess(String diId, int type) {
        // Same rule as for praise, but no event is posted for collection changes.
        if (type == 1) {
            mReadEditorModel.haveCollection = "Y";
            collect_button.setImageResource(R.mipmap.collectioned_icon);
        } else {
            mReadEditorModel.haveCollection = "N";
            collect_button.setImageResource(R.mipmap.collection_icon);
        }
    }

    @Override
    public void saveSuccess(DailyDaveModel dailyDaveModel) {
        // Reached after saveEditor, which is sent when a new paper is picked; the saved diaryInfo
        // is passed on as a SaveDailyEvent.
        SaveDailyEvent event = new SaveDailyEvent();
        event.setDiarys(dailyDaveModel.diaryInfo);
        EventBus.getDefault().post(event);
    }

    /**
     * Applies a letter paper picked in the skin panel and saves it straight away. This needs
     * mReadEditorModel to be loaded, because its date and content are refilled into the layout,
     * so nothing happens before it has loaded.
     */
    private void proxyView(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers) {
        if (mReadEditorModel == null) return;
        this.mEditerLayout.setRes(aDiaryLetterPapers, 0, true);
        this.mEditerLayout.fillData(this.mReadEditorModel, true, false);
        // The diary date is filled in again from the loaded model after the content refill.
        this.mEditerLayout.fillDataForDate(this.mReadEditorModel.diaryDt);
        this.currentDlpId = aDiaryLetterPapers.dlpId;
        // The new paper id is written onto the layout's model before saveEditor so the saved data
        // carries it.
        this.mEditerLayout.getReadEditorModel().dlpId = this.currentDlpId;
        mPresenter.saveEditor(mEditerLayout, currentDlpId, mDbiId);
        if (this.mEditerLayout.getReadEditorModel() != null)
            this.mEditerLayout.getReadEditorModel().dlpId = currentDlpId;
        // Picking happens from the open panel, so this toggle normally closes it.
        mLinearLayout.setVisibility(mLinearLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
