/*
 * Runs the diary editor screen, which opens as a new diary, as an existing diary by id, or with a
 * whole diary passed as JSON, and picks a letter-paper skin from that diary, the saved wallpaper
 * setting or the presenter's default. The presenter loads the paper and reports back through the
 * IEditorListener methods, which apply it to the EditerLayout and then refill the diary's elements
 * and date. The bottom panel lists selectable papers and is loaded the first time it is toggled,
 * while photos from the gallery or camera are uploaded with a fresh token before they are
 * inserted. Leaving with changes brings up a save dialog, and a successful save posts a
 * SaveDailyEvent over EventBus, on which this activity registers at start and unregisters at
 * destroy.
 */
package com.fentevel.jnwtv.diary.controller.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.dialog.ProgressDialog;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.UiUtils;
import com.boson.mylibrary.utils.Utils;
import com.bumptech.glide.Glide;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.DailyDaveModel;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.readeditor.ReadEditorModel;
import com.fentevel.jnwtv.diary.common.bean.selfletterpaper.SelfletterPaperModel;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.GlideImageEngine;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.utils.SoftKeyBoardListener;
import com.fentevel.jnwtv.diary.common.utils.UploadImageManager;
import com.fentevel.jnwtv.diary.common.utils.glideutil.NewbieGuide;
import com.fentevel.jnwtv.diary.common.utils.glideutil.model.GuidePage;
import com.fentevel.jnwtv.diary.common.utils.glideutil.model.HighLight;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.common.widget.dialog.PhotoSelectDialog;
import com.fentevel.jnwtv.diary.common.widget.editerlayout.EditerLayout;
import com.fentevel.jnwtv.diary.common.widget.imageview.ElementImageView;
import com.fentevel.jnwtv.diary.common.widget.richediter.RichTextEditor;
import com.fentevel.jnwtv.diary.controller.editor.adapter.EditorAdapter;
import com.fentevel.jnwtv.diary.controller.editor.adapter.WeatherAdapter;
import com.fentevel.jnwtv.diary.controller.editor.fragment.WeatherBottomSheetDialogFragment;
import com.fentevel.jnwtv.diary.controller.editor.listener.IEditorListener;
import com.fentevel.jnwtv.diary.controller.editor.presenter.EditorPresenter;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.moreskin.MoreSkinActivity;
import com.fentevel.jnwtv.diary.event.editor.EditorEvent;
import com.fentevel.jnwtv.diary.event.main.SaveDailyEvent;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日记编辑器页面
 */
public class EditorActivity extends MvpActivity<EditorPresenter> implements IEditorListener {


    /**
     * 日记编辑页面的 id ，如果有 id 则表示更新，如果没有则表示新日记
     */
    public static final String KEY_ID = "com.fentevel.jnwtv.diary.controller.editor.KEY_ID";

    /**
     * 日记的封装数据
     */
    private static final String KEY_EDITOR = "com.fentevel.jnwtv.diary.controller.editor.KEY_EDITOR";

    /**
     * 来自日历的日期
     */
    private static final String KEY_EDITOR_DATE = "com.fentevel.jnwtv.diary.controller.editor.KEY_EDITOR_DATE";

    /**
     * 拍照存放的目录
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    /**
     * 启动 Activity
     */
    public static void launch(Context aContext, String aId) {
        // Passes the id under KEY_ID, and processLogic treats a non-empty id as an existing diary;
        // a null context launches nothing.
        if (aContext != null) {
            Intent intent = new Intent(aContext, EditorActivity.class);
            intent.putExtra(EditorActivity.KEY_ID, aId);
            aContext.startActivity(intent);
        }
    }

    /**
     * Also passes a date string, which processLogic reads into currentDate and fills into the
     * editor through fillDataForDate, both at start and again after the paper loads.
     */
    public static void launch(Context aContext, String aId, String aDate) {
        if (aContext != null) {
            Intent intent = new Intent(aContext, EditorActivity.class);
            intent.putExtra(EditorActivity.KEY_ID, aId);
            intent.putExtra(KEY_EDITOR_DATE, aDate);
            aContext.startActivity(intent);
        }
    }

    /**
     * 启动 Activity
     */
    public static void launch(Context aContext, ReadEditorModel aEditorModel) {
        // The model travels as a Gson JSON string under KEY_EDITOR and is parsed back in
        // processLogic only when no KEY_ID is present; a null model launches nothing.
        if (aContext != null && aEditorModel != null) {
            Intent intent = new Intent(aContext, EditorActivity.class);
            intent.putExtra(EditorActivity.KEY_EDITOR, new Gson().toJson(aEditorModel));
            aContext.startActivity(intent);
        }
    }

    /**
     * Request code for the camera intent, matched in onActivityResult to upload mCurrentPhotoFile.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1022;

    /**
     * 相册请求code
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1023;

    /**
     * Bottom panel holding the paper list: layoutSpin toggles it, showing the keyboard hides it,
     * and the back key closes it before any save dialog is offered.
     */
    private LinearLayout mLinearLayout;

    /**************** 页面核心区域 ******************/
    private EditerLayout mEditerLayout;

    /**
     * 日记数据
     */
    private ReadEditorModel mReadEditorModel;

    /**
     * 编辑器 Adapter ；用于显示编辑器皮肤等信息
     */
    private EditorAdapter mEditorAdapter;

    /**
     * Stays null until loadSelfletterpaper builds the list, so layoutSpin uses it to decide
     * whether the paper list still has to be requested.
     */
    private RecyclerView aRecyclerView;

    /**
     * Button that toggles the paper panel; it is also the highlight of the second guide page and
     * the view whose post() runs showGuide.
     */
    private ImageView skin_image;

    /**
     * 是否更改过信息
     */
    private boolean isAlert = false;

    /**
     * 初始化数据
     */
    public String initString = null;

    /**
     * 日记id
     */
    public String dbiId;

    /**
     * 当前皮肤Id
     */
    private String currentId;
    /**
     * 日记日期
     */
    private String currentDate;

    /**
     * 最多图片数量
     */
    final int MAX_NUMBER = 20;

    /**
     * 拍照权限
     */
    Consumer<Permission> mCameraPermissionConsumer = aPermission -> {
        // Each permission result named CAMERA opens the camera through openCamera.
        if (Manifest.permission.CAMERA.equals(aPermission.name)) {
            openCamera();
        }
    };

    /**
     * 相册权限
     */
    Consumer<Permission> mPermissionConsumer = new Consumer<Permission>() {
        @Override
        public void accept(Permission permission) throws Exception {
            // Only a granted storage permission opens the picker.
            if (permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && permission.granted) {
                List<RichTextEditor.EditData> imageItemData = mEditerLayout.getImageItemData();
                // Limits the picker to the slots left under MAX_NUMBER: with 20 allowed and 7
                // images already in the editor, at most 13 can be chosen, and a null image list
                // allows the full 20.
                int maxSize;
                if (imageItemData != null) {
                    maxSize = MAX_NUMBER - imageItemData.size();
                } else {
                    maxSize = MAX_NUMBER;
                }
                // Matisse returns the choice to onActivityResult under REQUEST_CODE_PICK_IMAGE,
                // where the Uris are turned into files, uploaded and inserted.
                Matisse.from(EditorActivity.this).choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(maxSize)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_CODE_PICK_IMAGE);
            }

        }
    };

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_editor;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        //隐藏软件盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // This second call replaces the mode set just above, keeping the keyboard hidden at start
        // and panning the window instead of resizing it when the keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Registers for EditorEvent so onEventUpdateEditor can switch papers; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // The loading dialog stays up until loadDiaryLetterPapersSuccess or
        // loadDiaryLetterPapersError dismisses it.
        HttpUiTips.showDialog(this, "资源加载中...");
        // The views must exist before the steps below fill mEditerLayout or post to skin_image.
        initView();
        // A recreation while the camera app was open keeps the file the camera writes to.
        if (savedInstanceState != null) {
            // The key matches the one written in onSaveInstanceState.
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
        }
        dbiId = this.getIntent().getStringExtra(KEY_ID);
        currentDate = this.getIntent().getStringExtra(KEY_EDITOR_DATE);
        // Without an id, a diary serialized under KEY_EDITOR supplies the paper id, the diary id
        // and the date; with an id, only that id and any calendar date are used.
        if (TextUtils.isEmpty(dbiId)) {
            String aData = this.getIntent().getStringExtra(KEY_EDITOR);
            if (!TextUtils.isEmpty(aData)) {
                mReadEditorModel = new Gson().fromJson(aData, ReadEditorModel.class);
                currentId = mReadEditorModel.dlpId;
                dbiId = mReadEditorModel.dbiId;
                currentDate = mReadEditorModel.diaryDt;
            }
        }
        String aid = AppSetting.getDiaryWallpaper();
        // The saved wallpaper replaces the paper only when no serialized diary was passed, so an
        // opened diary keeps its own paper while other launches start with the last saved paper.
        if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_EDITOR)) && !TextUtils.isEmpty(aid)) {
            currentId = aid;
        }

        // Either request ends in loadDiaryLetterPapersSuccess, which applies the paper through
        // proxyView, or in the error path, which closes the screen.
        if (TextUtils.isEmpty(currentId)) {
            mPresenter.getDefDiaryLetterPapers();
        } else {
            mPresenter.getDiaryLetterPapers(currentId);
        }
        if (mReadEditorModel != null) {
            // Content is filled now and the elements are filled again in proxyView once the paper
            // arrives; initString snapshots the filled content so isHaveContent can compare
            // against it on exit.
            mEditerLayout.fillData(mReadEditorModel, false, true);
            initString = mPresenter.getEditLayoutContent(mEditerLayout);
        }
        if (currentDate != null) {
            mEditerLayout.fillDataForDate(currentDate);
        }
        // The guide shows once, because the flag is cleared before the guide is even scheduled.
        if (AppSetting.isShowGuide()) {
            AppSetting.setGuide(false);
            // 主线程空闲后再显示引导
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up the guide waits until the main queue is idle and then posts to
                // skin_image so it runs after layout; returning false removes this idle handler
                // after one run.
                Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                    skin_image.post(() -> {
                        showGuide();
                    });

                    return false;
                });
            } else {
                // Older versions only post to skin_image.
                skin_image.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                });
            }

        }
    }

    /**
     * Builds two guide pages: the first highlights the box around all element image views, padded
     * by 10dp on each side, and the second highlights the skin button.
     */
    private void showGuide() {
        List<ElementImageView> aElementImageView = mEditerLayout.getElementImageView();
        int MinLeftMargin = 0;
        int MinTopMargin = 0;
        int MaxRightMargin = 0;
        int MaxBottomMargin = 0;
        for (int i = 0; i < aElementImageView.size(); i++) {
            ElementImageView aElement = aElementImageView.get(i);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    aElement.getLayoutParams();
            // Zero counts as not yet set in these trackers. Example: elements at left 30 width 100
            // and at left 80 width 50 give a left bound of 30 and a right bound of max(130, 130) =
            // 130.
            if (MinLeftMargin == 0 || MinLeftMargin > layoutParams.leftMargin) {
                MinLeftMargin = layoutParams.leftMargin;
            }
            if (MinTopMargin == 0 || MinTopMargin > layoutParams.topMargin) {
                MinTopMargin = layoutParams.topMargin;
            }
            if (MaxRightMargin == 0 || MaxRightMargin < layoutParams.leftMargin +
                    layoutParams.width) {
                MaxRightMargin = layoutParams.leftMargin +
                        layoutParams.width;
            }
            if (MaxBottomMargin == 0 || MaxBottomMargin < layoutParams.topMargin +
                    layoutParams.height) {
                MaxBottomMargin = layoutParams.topMargin +
                        layoutParams.height;
            }
        }

        // Each side grows outward by 10dp; at a density of 2 that is 20px, so a left bound of 30
        // becomes 10. With no elements every bound stays 0 and the box spans from minus 10dp to
        // plus 10dp around the origin.
        RectF rectF = new RectF(MinLeftMargin - UiUtils.dp2px(this, 10f), MinTopMargin -
                UiUtils.dp2px(this, 10f), MaxRightMargin + UiUtils.dp2px(this, 10f),
                MaxBottomMargin + UiUtils.dp2px(this, 10f));

        // Uses a new random label on every call; showing once is kept by the AppSetting flag
        // checked in processLogic.
        NewbieGuide.with(this)
                .setLabel(UUID.randomUUID().toString())
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(rectF,
                                HighLight.Shape.ROUND_RECTANGLE, 8)
                        .setLayoutRes(R.layout.editor_weather_layout1)
                )
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(skin_image,
                                HighLight.Shape.ROUND_RECTANGLE, 4)
                        .setLayoutRes(R.layout.editor_weather_layout)
                )
                .show();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        mEditerLayout = (EditerLayout) findViewById(R.id.editer_layout);
        mEditerLayout.addScrollBottomHandler(this, 48);
        // 天气的点击事件
        mEditerLayout.setImageViewOnClick(new EditerLayout.IEditerImageOnClick() {
            @Override
            public void onClick(LogincfgModel.ElementPackages.Elements aElements,
                                ElementImageView aElementImageView) {
                // Tapping a weather element opens a bottom sheet of emojis for that element;
                // picking one sets it on the tapped view, loads its image and marks the diary as
                // changed.
                WeatherBottomSheetDialogFragment aWeatherBottomSheetDialogFragment = new
                        WeatherBottomSheetDialogFragment();
                aWeatherBottomSheetDialogFragment.setElements(aElements);
                FragmentManager mFragmentManager = EditorActivity.this.getSupportFragmentManager();
                aWeatherBottomSheetDialogFragment.show(mFragmentManager, "Dialog");
                aWeatherBottomSheetDialogFragment.setWeatherOnClick(new WeatherAdapter
                        .WeatherOnClick() {

                    @Override
                    public void onClick(LogincfgModel.EmojPackages.Emojs aEmojs) {
                        aElementImageView.setEmojs(aEmojs);
                        LoadImageUtils.load(aElementImageView, aEmojs.emojImgUrl);
                        setIsAlert(true);
                    }
                });
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener
                .OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Keeps the paper panel and the keyboard from showing at the same time.
                if (mLinearLayout.getVisibility() == View.VISIBLE) {
                    mLinearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });

        // Assigned after the keyboard listener is set; that listener only reads it in a later
        // callback.
        mLinearLayout = findViewById(R.id.linear_layout);
        // The downloaded button and the skin image both toggle the same panel.
        findViewById(R.id.already_download).setOnClickListener(view -> layoutSpin());

        skin_image = (ImageView) findViewById(R.id.skin_image);
        skin_image.setOnClickListener(view -> layoutSpin());

        findViewById(R.id.more_skin).setOnClickListener(view -> {
            Intent intent = new Intent(this, MoreSkinActivity.class);

            startActivity(intent);
        });

        findViewById(R.id.returnImageButton).setOnClickListener(view -> showSaveDialog());

        findViewById(R.id.open_image).setOnClickListener(view -> {
            // Refuses before showing the dialog when the editor already holds MAX_NUMBER images.
            List<RichTextEditor.EditData> imageItemData = mEditerLayout.getImageItemData();
            if (imageItemData != null && imageItemData.size() >= MAX_NUMBER) {
                ToastUtils.show(getString(R.string.photo_max_update_number));
                return;
            }
            PhotoSelectDialog aPhotoSelectDialog = new PhotoSelectDialog();
            // The storage permission is requested against the activity, and the subscription is
            // kept through addDisposable.
            aPhotoSelectDialog.setPhotoClickListener(view1 -> addDisposable(new RxPermissions
                    (EditorActivity.this)
                    .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(mPermissionConsumer)));

            // The camera permission is requested through the dialog fragment rather than the
            // activity.
            aPhotoSelectDialog.setCameraClickListener(view1 -> addDisposable(new RxPermissions
                    (aPhotoSelectDialog)
                    .requestEach(Manifest.permission.CAMERA)
                    .subscribe(mCameraPermissionConsumer)));

            FragmentManager aFragmentManager = this.getSupportFragmentManager();
            aPhotoSelectDialog.show(aFragmentManager, "PhotoSelectDialog");
        });

        ImageView aTimeImageView = findViewById(R.id.time_image);
        // 时间
        aTimeImageView.setOnClickListener(view1 -> {
            // Inserts the current time into the editor, formatted with the pattern from the
            // data_format_time string.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.data_format_time));
            mEditerLayout.insertCurrentText(sdf.format(new Date()));
        });

        TextView aSAVETextView = (TextView) findViewById(R.id.complete_text_view);
        aSAVETextView.setOnClickListener(view1 -> {
            // Stores the current paper as the wallpaper that later launches without a serialized
            // diary start with, then saves.
            mPresenter.hideKeyBoard();
            AppSetting.setDiaryWallpaper(currentId);
            saveEditor();
        });
    }

    private void setIsAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    /**
     * 显示隐藏布局
     */
    private void layoutSpin() {
        // Hides the keyboard only when the panel is about to open.
        if (mLinearLayout.getVisibility() == View.GONE) {
            hideKey(mLinearLayout);
        }
        mLinearLayout.setVisibility(mLinearLayout.getVisibility() == View.VISIBLE ? View.GONE :
                View.VISIBLE);
        // The paper list is fetched on the first toggle; a load that returns null leaves
        // aRecyclerView null, so the next toggle asks again.
        if (aRecyclerView == null) {
            mPresenter.selfletterpaper();
        }
    }

    /**
     * 隐藏 key
     */
    private void hideKey(View aView) {
        InputMethodManager inputMethodManager = (InputMethodManager) aView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 从窗口中隐藏软键盘
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(aView.getWindowToken(), 0);
        }
    }

    /**
     * 获取到数据
     */
    private void proxyView(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers) {

        // Applies the paper first and refills afterwards, so the diary's elements and date are
        // placed on the newly applied paper.
        mEditerLayout.setRes(aDiaryLetterPapers);
        currentId = aDiaryLetterPapers.dlpId;
        if (mReadEditorModel != null) {
            mEditerLayout.fillElements(mReadEditorModel, false);
        }
        if (currentDate != null) {
            mEditerLayout.fillDataForDate(currentDate);
        }
    }

    private File mCurrentPhotoFile;

    /**
     * 启动相机
     */
    protected void openCamera() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            // Kept in a field so onActivityResult knows which file to upload and
            // onSaveInstanceState can preserve it across recreation.
            mCurrentPhotoFile = new File(PHOTO_DIR, mPresenter.getPhotoFileName());// 给新照的照片文件命名
            Intent aIntent = EditorPresenter.getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(aIntent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            // Any failure while preparing the camera is only logged, and no camera opens.
            e.printStackTrace();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file across recreation; processLogic reads it back.
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result does nothing; a successful one first fetches an upload token, and an
        // empty token stops with a toast.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.getToken(token -> {
                // 获取新的上传的图片token
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.show(getString(R.string.token_is_null));
                    return;
                }
                if (requestCode == REQUEST_CODE_PICK_IMAGE) {// 相册选择图片
                    // Each selected Uri becomes a File for upload, in the same order as the Uris.
                    List<Uri> aUrls = Matisse.obtainResult(data);
                    if (aUrls != null) {
                        List<File> aFiles = new ArrayList<>();
                        for (int i = 0; i < aUrls.size(); i++) {
                            aFiles.add(Utils.uriToFile(aUrls.get(i), mContext));
                        }
                        ProgressDialog proDialog = new ProgressDialog(this,
                                R.style.CustomHttpWaitDialog, getString(R
                                .string.photo_update_state));

                        // The progress dialog cannot be cancelled and stays until the upload
                        // callback dismisses it.
                        proDialog.setCancelable(false);

                        proDialog.show();
                        UploadImageManager.getInstance().uploadImage(aFiles, token, "editor",
                                aPaths -> {
                                    proDialog.dismiss();
                                    if (aPaths != null) {
                                        // Uploaded paths are matched to the selected Uris by
                                        // index: Uri 0 is shown from its real file path with
                                        // upload path 0, Uri 1 with path 1, and so on;
                                        // runOnUiThread places each insertion on the UI thread.
                                        for (int i = 0; i < aUrls.size(); i++) {
                                            final int index = i;
                                            runOnUiThread(() -> {
                                                insertBitmap(mPresenter.getRealFilePath(getContentResolver()
                                                        , aUrls.get(index)), aPaths.get(index));
                                            });

                                        }
                                    }

                                });
                    }
                } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {// 照相
                    // The camera wrote to mCurrentPhotoFile, which processLogic restores if the
                    // activity was recreated in between.
                    List<File> aFiles = new ArrayList<>();
                    aFiles.add(mCurrentPhotoFile);
                    ProgressDialog proDialog = new ProgressDialog(this, R.style.CustomHttpWaitDialog,
                            getString(R
                                    .string.photo_update_state));
                    proDialog.setCancelable(false);
                    proDialog.show();
                    UploadImageManager.getInstance().uploadImage(aFiles, token, "editor", (aPaths) -> {
                        proDialog.dismiss();
                        // A failed upload (null paths) inserts nothing, as for the gallery.
                        if (aPaths == null) {
                            return;
                        }
                        runOnUiThread(() -> {
                            // Shows the local photo file and stores the single uploaded path with
                            // it.
                            insertBitmap(mCurrentPhotoFile.getAbsolutePath(), aPaths.get(0));
                        });
                    });
                }
            });

        }
    }

    /**
     * 插入图片
     */
    private void insertBitmap(String showPath, String uploadPath) {
        // Hands the editor both the local path to display and the uploaded path to keep with the
        // image.
        mEditerLayout.insertImage(showPath, uploadPath);
    }

    @Override
    protected EditorPresenter createPresenter() {
        return new EditorPresenter(this);
    }

    /**
     * Runs on the main thread for each EditorEvent while the activity is registered; the new paper
     * arrives through loadDiaryLetterPapersSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateEditor(EditorEvent aEditorEvent) {
        mPresenter.getDiaryLetterPapers(aEditorEvent.getId());
        // Switches to the paper chosen on the more-skin page and marks it in the list, once the
        // list has loaded (loadSelfletterpaper marks currentId when it loads later).
        if (mEditorAdapter != null) {
            mEditorAdapter.setCurrentId(aEditorEvent.getId());
        }
    }

    @Override
    public void loadDiaryLetterPapersSuccess(LogincfgModel.DiaryLetterPapers aDiaryLetterPapers) {
        HttpUiTips.dismissDialog(EditorActivity.this);
        // A null paper is treated as a load error, which closes the editor.
        if (aDiaryLetterPapers == null) {
            loadDiaryLetterPapersError("未找到资源包");
            return;
        }
        proxyView(aDiaryLetterPapers);
    }

    @Override
    public void loadDiaryLetterPapersError(String msg) {
        // Any load failure dismisses the loading dialog, shows the message and finishes the
        // editor.
        HttpUiTips.dismissDialog(EditorActivity.this);
        ToastUtils.show(msg);
        finish();
    }

    @Override
    public void loadSelfletterpaper(List<SelfletterPaperModel.SiaryLetterPapers> aSelfletterpaper) {
        if (aSelfletterpaper == null) {
            return;
        }
        // screening turns the server list into papers; a null from either step leaves the panel
        // unbuilt and aRecyclerView null.
        List<LogincfgModel.DiaryLetterPapers> papers = mPresenter.screening(aSelfletterpaper);
        if (papers == null) {
            return;
        }
        aRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        aRecyclerView.setLayoutManager(linearLayoutManager);
        mEditorAdapter = new EditorAdapter(R.layout.editor_skin_select_layout);
        // Marks the paper currently in use.
        mEditorAdapter.setCurrentId(currentId);
        // Choosing a paper marks the diary as changed, applies the paper and toggles the panel
        // closed.
        mEditorAdapter.setIEditorAdapterOnClick(aDiaryLetterPapers -> {
            setIsAlert(true);
            proxyView(aDiaryLetterPapers);
            currentId = aDiaryLetterPapers.dlpId;
            mLinearLayout.setVisibility(mLinearLayout.getVisibility() == View.VISIBLE ?
                    View.GONE : View.VISIBLE);
        });
        aRecyclerView.setAdapter(mEditorAdapter);
        mEditorAdapter.setNewData(papers);
    }

    @Override
    public void saveSuccess(DailyDaveModel aModel) {
        // An empty response neither posts the event nor leaves the screen.
        if (aModel == null || aModel.diaryInfo == null) {
            return;
        }
        SaveDailyEvent aEvent = new SaveDailyEvent();
        aEvent.setDiarys(aModel.diaryInfo);
        EventBus.getDefault().post(aEvent);
        // With no diary id the editor starts MainActivity; an existing diary finishes back to its
        // caller.
        if (TextUtils.isEmpty(dbiId)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    /**
     * 保存数据
     */
    private void saveEditor() {
        // The presenter reads the content from the layout and reports the result through
        // saveSuccess.
        mPresenter.saveEditor(mEditerLayout, currentId, dbiId);
    }

    private void showSaveDialog() {
        // Without a recorded change to weather or paper, and with no content, the editor exits
        // without asking; otherwise it offers to save.
        if (!isAlert) {
            if (!isHaveContent()) {
                finishActivity();
                return;
            }
        }
        CommonDialog aCommonAlertDialog = new CommonDialog();
        aCommonAlertDialog.setCancelText("不保存");
        aCommonAlertDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                aCommonAlertDialog.dismiss();
                finishActivity();
            }

            @Override
            public void sureClick(View v) {
                aCommonAlertDialog.dismiss();
                // Saving here also stores the paper as wallpaper, and leaving waits for
                // saveSuccess.
                saveEditor();
                AppSetting.setDiaryWallpaper(currentId);
            }
        });
        aCommonAlertDialog.setContentText("即将退出，你要保存么？");
        aCommonAlertDialog.setSureText("保存");
        aCommonAlertDialog.setTitleText("提示");
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        aCommonAlertDialog.show(mFragmentManager, "aCommonAlertDialog");
    }

    private boolean isHaveContent() {
        // A new diary has content unless the editor holds nothing or a single empty text block; an
        // opened diary has content when its current content differs from initString, the snapshot
        // taken after filling.
        if (initString == null) {
            List<RichTextEditor.EditData> aEditDatas = mEditerLayout.getEditorContext();
            if (aEditDatas == null || aEditDatas.size() == 0 || (aEditDatas.size() == 1 && !aEditDatas.get(0).isImage && TextUtils.isEmpty(aEditDatas.get(0).inputStr))) {
                return false;
            } else {
                return true;
            }
        } else {
            return !initString.equals(mPresenter.getEditLayoutContent(mEditerLayout));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the paper panel and otherwise offers the save dialog; the key is
            // always consumed, so back never closes the activity directly.
            if (mLinearLayout.getVisibility() == View.VISIBLE) {
                mLinearLayout.setVisibility(View.GONE);
            } else {
                showSaveDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出 Activity
     */
    private void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in processLogic.
        EventBus.getDefault().unregister(this);
        // Frees Glide's memory cache and the layout's data when the editor is destroyed.
        Glide.get(this).clearMemory();
        mEditerLayout.clearData();
    }
}
