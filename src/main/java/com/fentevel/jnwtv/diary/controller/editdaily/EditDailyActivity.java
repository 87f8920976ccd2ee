/*
 * Lets the user create or edit a diary book's name, access right and cover image. When the intent
 * carries a book under KEY, the screen fetches that book by id through the presenter and builds
 * the UI in loadDailyDataSuccess. Otherwise it builds the UI at once; both paths run loadData,
 * proxyView and showGuide in that order. The presenter returns the cover list to loadSuccess, and
 * cover picks, uploads and the PermissionsEvent subscription all write into the shared
 * mDiaryBooksEntity or its labels. saveDaily validates and sends that entity, and
 * saveBookInfoSuccess and deleteBookSuccess post EventBus events before closing. loadSuccess reads
 * mRecyclerView and mDiaryBooksEntity, so it relies on proxyView having run first.
 */
package com.fentevel.jnwtv.diary.controller.editdaily;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boson.mylibrary.dialog.ProgressDialog;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.Utils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.EditDailyModel;
import com.fentevel.jnwtv.diary.common.bean.bookcoverimgs.BookCoverImgsModel;
import com.fentevel.jnwtv.diary.common.bean.editdaily.EditDailyEntity;
import com.fentevel.jnwtv.diary.common.bean.logincfg.LogincfgModel;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.GlideImageEngine;
import com.fentevel.jnwtv.diary.common.utils.LoadImageUtils;
import com.fentevel.jnwtv.diary.common.utils.UploadImageManager;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.utils.glideutil.NewbieGuide;
import com.fentevel.jnwtv.diary.common.utils.glideutil.model.GuidePage;
import com.fentevel.jnwtv.diary.common.utils.glideutil.model.HighLight;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonAlertDialog;
import com.fentevel.jnwtv.diary.common.view.dialog.CommonDialog;
import com.fentevel.jnwtv.diary.controller.editdaily.adapter.EditDailyAdapter;
import com.fentevel.jnwtv.diary.controller.editdaily.listener.IEditDailyListener;
import com.fentevel.jnwtv.diary.controller.editdaily.presenter.EditDailyPresenter;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyInfoActivity;
import com.fentevel.jnwtv.diary.controller.permissions.PermissionsSelectActivity;
import com.fentevel.jnwtv.diary.event.editdaily.EditDailyEvent;
import com.fentevel.jnwtv.diary.event.main.MainHeadEvent;
import com.fentevel.jnwtv.diary.event.permissions.PermissionsEvent;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditDailyActivity extends MvpActivity<EditDailyPresenter> implements IEditDailyListener {
    /**
     * Intent extra name under which launch stores the book; whether it is present decides edit
     * mode in processLogic and finishActivity.
     */
    private static final String KEY = "com.fentevel.jnwtv.diary.controller.EditDailyEvent.EditDailyActivity";
    /**
     * Request code handed to Matisse, and checked inside the token callback in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1023;
    /**
     * Set only on the edit path, then forwarded to the permissions selector.
     */
    private boolean isEdit;
    private RecyclerView mRecyclerView;
    private TextView permissions, permissions_text;
    private ImageView content_image;
    private LinearLayout permissions_linear;
    private TextView number_text;
    private EditText title_edit;
    private EditDailyAdapter aEditDailyAdapter;
    /**
     * Request code for PermissionsSelectActivity; paired with FINISHRESULTCODE in
     * onActivityResult.
     */
    final private int TOPERMISSIONSQUESTCODE = 1000;
    /**
     * Working copy of the book that every handler writes into and saveDaily sends. It is null
     * until loadDailyDataSuccess in edit mode, and at the end of proxyView it is created empty if
     * still null.
     */
    UserDiaryListModel.DiaryBooksEntity mDiaryBooksEntity;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveDaily();
        }
    };

    /**
     * A null entity puts a null extra, and processLogic then takes the create path.
     */
    public static void launch(Context context, UserDiaryListModel.DiaryBooksEntity diaryBooksEntity) {
        Intent aIntent = new Intent(context, EditDailyActivity.class);
        aIntent.putExtra(KEY, diaryBooksEntity);
        context.startActivity(aIntent);
    }

    @Override
    protected EditDailyPresenter createPresenter() {
        return new EditDailyPresenter(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_edit_daily;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This second call replaces the mode set just above, so the keyboard starts hidden and the
        // window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Needed for onEventUpdateState to receive PermissionsEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        //如果是编辑
        if (getIntent() != null && getIntent().getSerializableExtra(KEY) != null) {
            isEdit = true;
            UserDiaryListModel.DiaryBooksEntity entity = (UserDiaryListModel.DiaryBooksEntity) getIntent().getSerializableExtra(KEY);
            if (entity != null) {
                // In edit mode, view setup waits for loadDailyDataSuccess, so until then no
                // listeners are wired.
                loadDailyData(entity.dbiId);
            }
        } else {
            // Create mode: no server fetch, so the UI is built immediately.
            loadData();
            proxyView();
            showGuide();
        }
    }

    /**
     * Highlights permissions_linear, which proxyView assigns, so both callers run proxyView before
     * this.
     */
    private void showGuide() {
        NewbieGuide.with(this).setLabel("edit_daily").addGuidePage(GuidePage.newInstance().addHighLight(permissions_linear, HighLight.Shape.ROUND_RECTANGLE, 8).setLayoutRes(R.layout.editor_weather_layout2)).show();
    }

    @Override
    public void loadDailyDataSuccess(EditDailyModel bean) {
        // Uses the server copy rather than the intent copy, so the fields proxyView shows come
        // from the server.
        mDiaryBooksEntity = bean.getDiaryBook();
        loadData();
        proxyView();
        showGuide();
    }

    private void loadDailyData(String dbiId) {
        mPresenter.loadDailyData(dbiId);
    }

    private void loadData() {
        mPresenter.loadData();
    }

    /**
     * Wires the toolbar buttons, fills the fields from mDiaryBooksEntity or from create-mode
     * defaults, and finally ensures the entity is non-null for later writes.
     */
    private void proxyView() {
        final TextView tv = (TextView) findViewById(R.id.tv_toolbar_delete_text);
        tv.setText("删除");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog aDialog = new CommonDialog();
                aDialog.setCancelText("取消");
                aDialog.setClickListener(new CommonDialog.ClickListener() {
                    @Override
                    public void cancelClick(View v) {
                        aDialog.dismiss();
                    }

                    @Override
                    public void sureClick(View v) {
                        aDialog.dismiss();
                        // An empty or "0" count deletes after one confirmation. Any other count,
                        // say "5", opens a second dialog whose text includes that 5.
                        if (TextUtils.isEmpty(mDiaryBooksEntity.diaryCnt) || mDiaryBooksEntity.diaryCnt.equals("0")) {
                            mPresenter.deleteDaily(mDiaryBooksEntity.dbiId);
                        } else {
                            //如果内部包含文章 二次警告提示
                            final CommonDialog aCommonAlertDialog = new CommonDialog();
                            aCommonAlertDialog.setCancelText("取消");
                            aCommonAlertDialog.setClickListener(new CommonDialog.ClickListener() {
                                @Override
                                public void cancelClick(View v) {
                                    aCommonAlertDialog.dismiss();
                                }

                                @Override
                                public void sureClick(View v) {
                                    aCommonAlertDialog.dismiss();
                                    mPresenter.deleteDaily(mDiaryBooksEntity.dbiId);
                                }
                            });
                            aCommonAlertDialog.setContentText("删除日记本将同时删除" + (TextUtils.isEmpty(mDiaryBooksEntity.diaryCnt) ? 0 : mDiaryBooksEntity.diaryCnt) + "篇日记");
                            aCommonAlertDialog.setSureText("确定");
                            aCommonAlertDialog.setTitleText("提示");
                            aCommonAlertDialog.show(getSupportFragmentManager(), "aCommonAlertDialog");
                        }
                    }
                });
                aDialog.setContentText("确定删除这本日记本？");
                aDialog.setSureText("确定");
                aDialog.setTitleText("提示");
                aDialog.show(getSupportFragmentManager(), "aCommonAlertDialog");
            }
        });
        permissions = (TextView) findViewById(R.id.permissions);
        permissions_text = (TextView) findViewById(R.id.permissions_text);
        content_image = (ImageView) findViewById(R.id.content_image);
        title_edit = (EditText) findViewById(R.id.title_edit);
        number_text = (TextView) findViewById(R.id.number_text);
        title_edit.setHint("请输入名称");
        // Create mode: the delete button is hidden and the count and both labels get defaults.
        if (mDiaryBooksEntity == null) {
            tv.setVisibility(View.GONE);
            number_text.setText("共0篇");
            permissions.setText("私密");
            permissions_text.setText("私密");
        } else {
            LoadImageUtils.load(content_image, mDiaryBooksEntity.diaryBookCoverImgUrl);
            title_edit.setText(mDiaryBooksEntity.diaryBookName);
            number_text.setText(String.format("共%s篇", TextUtils.isEmpty(mDiaryBooksEntity.diaryCnt) ? "0" : mDiaryBooksEntity.diaryCnt));
            String accessRightLabel = "";
            // Maps the stored code 1, 2 or 3 to its label. Any other code leaves both labels
            // empty, and an empty label later fails the first-label test in saveDaily, so the
            // login checks run.
            if ("1".equals(mDiaryBooksEntity.accessRight)) {
                accessRightLabel = "私密";
            } else if ("2".equals(mDiaryBooksEntity.accessRight)) {
                accessRightLabel = "匿名公开";
            } else if ("3".equals(mDiaryBooksEntity.accessRight)) {
                accessRightLabel = "公开";
            }
            permissions.setText(accessRightLabel);
            permissions_text.setText(accessRightLabel);
        }
        // The adapter is attached later in loadSuccess, once covers arrive.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        TextView TextView_completed = (TextView) findViewById(R.id.tv_toolbar_right_text);
        TextView_completed.setVisibility(View.VISIBLE);
        TextView_completed.setText("完成");
        TextView_completed.setOnClickListener(mOnClickListener);
        // Assigned here, and showGuide highlights it right after proxyView returns.
        permissions_linear = (LinearLayout) findViewById(R.id.permissions_linear);
        permissions_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditDailyActivity.this, PermissionsSelectActivity.class);
                if (permissions_text != null) {
                    // The current label travels under this extra name.
                    intent.putExtra("com.fentevel.jnwtv.diary.controller.permissions.selectPermission_select", permissions_text.getText().toString());
                }
                intent.putExtra("isEdit", isEdit);
                // The chosen label itself reaches this screen through onEventUpdateState; the
                // result code is only inspected for FINISHRESULTCODE.
                startActivityForResult(intent, TOPERMISSIONSQUESTCODE);
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Create mode needs a target object so cover clicks and saveDaily can write fields.
        if (mDiaryBooksEntity == null) {
            mDiaryBooksEntity = new UserDiaryListModel.DiaryBooksEntity();
        }
    }

    //日记本保存
    private void saveDaily() {
        // The name is written before the empty check, so the entity keeps an empty name even when
        // saving stops here.
        mDiaryBooksEntity.diaryBookName = title_edit.getText().toString();
        if (TextUtils.isEmpty(mDiaryBooksEntity.diaryBookName)) {
            ToastUtils.show("日记本名字不能为空");
            return;
        }
        // Any label other than the first one, including an empty label, requires a logged-in user
        // and the keyword switch.
        if (!"私密".equals(permissions.getText().toString())) {
            if (!UserInfoUtils.getInstance().isLogin()) {
                Intent anIntent = new Intent(this, LoginActivity.class);
                startActivity(anIntent);
                return;
            }
            // alertDialog asks the presenter to turn the switch on; the user must tap save again
            // afterwards.
            if (!UserInfoUtils.getInstance().isOpenKeyWordSwitch()) {
                alertDialog();
                return;
            }
        }
        String accessRightLabel = permissions.getText().toString();
        // A label outside these three leaves accessRight unchanged.
        switch (accessRightLabel) {
            case "私密":
                mDiaryBooksEntity.accessRight = "1";
                break;
            case "匿名公开":
                mDiaryBooksEntity.accessRight = "2";
                break;
            case "公开":
                mDiaryBooksEntity.accessRight = "3";
                break;
        }
        // The cover is checked after the access code is written, so a stop here still leaves the
        // new access code on the entity.
        if (TextUtils.isEmpty(mDiaryBooksEntity.diaryBookCoverImgUrl)) {
            ToastUtils.show("请选择封面图");
            return;
        }
        mPresenter.saveBookInfo(mDiaryBooksEntity);
    }

    private void alertDialog() {
        // Starts the server call to open the switch, and in parallel offers a jump to
        // MyInfoActivity.
        if (!UserInfoUtils.getInstance().isOpenKeyWordSwitch()) {
            mPresenter.openKeyWordSwitch();
            final CommonAlertDialog aCommonAlertDialog = new CommonAlertDialog();
            aCommonAlertDialog.setTitleText("提示");
            aCommonAlertDialog.setContentText("发布公开日记需要完善更多资料");
            aCommonAlertDialog.setSureText("完成编辑并去完善资料");
            aCommonAlertDialog.setClickListener(new CommonAlertDialog.ClickListener() {
                @Override
                public void sureClick(View v) {
                    aCommonAlertDialog.dismiss();
                    startActivity(new Intent(EditDailyActivity.this, MyInfoActivity.class));
                }
            });
            aCommonAlertDialog.show(getSupportFragmentManager(), "toMyInfoKeyWords");
        }
    }

    /**
     * requestEach emits one Permission per requested name. The picker opens only when the
     * storage permission is granted.
     */
    Consumer<Permission> mPermissionConsumer = new Consumer<Permission>() {
        @Override
        public void accept(Permission permission) throws Exception {
            // requestEach also reports other names, so the name is checked. A denial opens
            // nothing, and maxSelectable(1) limits the picker to one item.
            if (permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && permission.granted) {
                Matisse.from(EditDailyActivity.this)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideImageEngine())
                        .forResult(REQUEST_CODE_PICK_IMAGE);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateState(PermissionsEvent event) {
        // Both labels take the event text; saveDaily reads permissions, so this decides the saved
        // access right.
        permissions.setText(event.message);
        permissions_text.setText(event.message);
    }

    @Override
    public void loadSuccess(List<BookCoverImgsModel.DiaryBookCovers> listBooks) {
        // A null list becomes empty so the extra item at index 0 is still inserted.
        if (listBooks == null) {
            listBooks = new ArrayList<>();
        }
        //用这个字段表示具体处于哪个布局
        for (int i = 0; i < listBooks.size(); i++) {
            listBooks.get(i).type = 1;
        }
        // Type 2 marks the extra first item, and server covers, marked type 1, shift to index 1
        // onward.
        BookCoverImgsModel.DiaryBookCovers aDiaryBookCovers = new BookCoverImgsModel.DiaryBookCovers();
        aDiaryBookCovers.type = 2;
        listBooks.add(0, aDiaryBookCovers);
        aEditDailyAdapter = new EditDailyAdapter(listBooks);
        aEditDailyAdapter.setISelectOnClick(new EditDailyAdapter.ISelectOnClick() {
            @Override
            public void onClick(BookCoverImgsModel.DiaryBookCovers aDiaryBookCovers) {
                // Cover fields hold keys, not full URLs. The preview prepends qiniuDomain, so a
                // key "k" with domain "d/" loads "d/k".
                mDiaryBooksEntity.diaryBookCoverImgUrl = aDiaryBookCovers.coverImgKey;
                mDiaryBooksEntity.diaryBookBackgroundImgUrl = aDiaryBookCovers.backgroundImgKey;
                mDiaryBooksEntity.dbciId = aDiaryBookCovers.dbciId;
                LoadImageUtils.load(content_image, AppSetting.getConfig(EditDailyActivity.this).qiniuDomain + mDiaryBooksEntity.diaryBookCoverImgUrl);
            }
        });
        // The adapter's plain click listener, separate from the cover callback, starts the storage
        // permission request.
        aEditDailyAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription goes to addDisposable; mPermissionConsumer handles each emitted
                // result.
                addDisposable(new RxPermissions(EditDailyActivity.this)
                        .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(mPermissionConsumer));
            }
        });
        mRecyclerView.setAdapter(aEditDailyAdapter);
        // Finds the cover whose dbciId matches the book's. If the stored URLs differ from that
        // cover's URL fields, the stored cover URL is shown. Otherwise the cover's keys replace
        // the URLs and the cover is marked selected. Because && binds tighter than ||, a differing
        // cover URL alone takes the first branch.
        for (int i = 0; i < listBooks.size(); i++) {
            if (!TextUtils.isEmpty(mDiaryBooksEntity.dbciId) && !TextUtils.isEmpty(listBooks.get(i).dbciId) && mDiaryBooksEntity.dbciId.equals(listBooks.get(i).dbciId)) {
                if (!TextUtils.isEmpty(mDiaryBooksEntity.diaryBookBackgroundImgUrl) && !TextUtils.isEmpty(mDiaryBooksEntity.diaryBookCoverImgUrl)
                        && !mDiaryBooksEntity.diaryBookBackgroundImgUrl.equals(listBooks.get(i).backgroundImgUrl)
                        || !mDiaryBooksEntity.diaryBookCoverImgUrl.equals(listBooks.get(i).coverImgUrl)) {
                    LoadImageUtils.load(content_image, mDiaryBooksEntity.diaryBookCoverImgUrl);
                } else {
                    mDiaryBooksEntity.diaryBookBackgroundImgUrl = listBooks.get(i).backgroundImgKey;
                    mDiaryBooksEntity.diaryBookCoverImgUrl = listBooks.get(i).coverImgKey;
                    LoadImageUtils.load(content_image, listBooks.get(i).coverImgUrl);
                    aEditDailyAdapter.setSelectKey(listBooks.get(i).coverImgKey);
                }
            }
        }
        // With no saved cover id, the cover flagged "Y" by dftCheck becomes the default. The loop
        // does not break, so the last flagged one wins, and only the URL fields and selection key
        // are set while dbciId stays empty.
        if (TextUtils.isEmpty(mDiaryBooksEntity.dbciId) && aEditDailyAdapter.getData() != null && aEditDailyAdapter.getData().size() > 0) {
            for (int i = 0; i < aEditDailyAdapter.getData().size(); i++) {
                if ("Y".equals(aEditDailyAdapter.getData().get(i).dftCheck)) {
                    mDiaryBooksEntity.diaryBookBackgroundImgUrl = listBooks.get(i).backgroundImgKey;
                    mDiaryBooksEntity.diaryBookCoverImgUrl = listBooks.get(i).coverImgKey;
                    LoadImageUtils.load(content_image, listBooks.get(i).coverImgUrl);
                    aEditDailyAdapter.setSelectKey(listBooks.get(i).coverImgKey);
                }
            }
        }
    }

    @Override
    public void saveBookInfoSuccess(EditDailyEntity bean) {
        // Listeners elsewhere get the saved book before the screen closes.
        MainHeadEvent mainHeadEvent = new MainHeadEvent();
        mainHeadEvent.setDiaryBooksEntity(bean);
        EventBus.getDefault().post(mainHeadEvent);
        finish();
    }

    @Override
    public void deleteBookSuccess(String dbiId) {
        // Carries only the deleted id to listeners.
        EditDailyEvent aEditDailyEvent = new EditDailyEvent();
        aEditDailyEvent.setDbiId(dbiId);
        EventBus.getDefault().post(aEditDailyEvent);
        finish();
    }

    @Override
    public void openKeyWordSwitchSuccess() {
        // Stores the switch locally once the presenter's server call succeeds.
        UserInfoUtils.getInstance().saveKeyWordSwitch("1", true);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // FINISHRESULTCODE from the selector closes this screen. The RESULT_OK check below still
        // runs afterwards.
        if (requestCode == TOPERMISSIONSQUESTCODE && resultCode == PermissionsSelectActivity.FINISHRESULTCODE) {
            finish();
        }
        // Every other result, including a cancelled picker, stops here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The upload needs a token, so it is fetched first; an empty token shows a message and
        // nothing is uploaded.
        mPresenter.getToken(token -> {
            if (TextUtils.isEmpty(token)) {
                ToastUtils.show(getString(R.string.token_is_null));
                return;
            }
            // Only picker results go further; a RESULT_OK from the permissions selector fetches a
            // token and then does nothing.
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                final List<Uri> obtainResult = Matisse.obtainResult(data);
                if (obtainResult != null) {
                    List<File> fs = new ArrayList<>();
                    for (int i = 0; i < obtainResult.size(); i++) {
                        Uri imageUri = obtainResult.get(i);
                        // Each picked Uri is converted to a File for the upload manager.
                        File imageFile = Utils.uriToFile(imageUri, mContext);
                        fs.add(imageFile);
                    }
                    final ProgressDialog dialog = new ProgressDialog(EditDailyActivity.this, R.style.CustomHttpWaitDialog, getString(R.string.photo_update_state));
                    // Not cancellable, so the user waits until the upload callback dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                    UploadImageManager.getInstance().uploadImage(fs, token, "editor", backImgKey -> {
                        dialog.dismiss();
                        if (backImgKey != null) {
                            // Reads one key per picked file by index, so backImgKey must hold at
                            // least as many entries as obtainResult.
                            for (int i = 0; i < obtainResult.size(); i++) {
                                addImageData(backImgKey.get(i));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the uploaded key as both cover and background and leaves dbciId as it was. It does
     * nothing if covers never loaded or no config is available.
     */
    private void addImageData(String url) {
        if (aEditDailyAdapter == null) {
            return;
        }
        LogincfgModel aLogincfgModel = AppSetting.getConfig(this);
        if (aLogincfgModel != null) {
            LoadImageUtils.load(content_image, aLogincfgModel.qiniuDomain + url);
            mDiaryBooksEntity.diaryBookBackgroundImgUrl = url;
            mDiaryBooksEntity.diaryBookCoverImgUrl = url;
        }
    }

    /**
     * In create mode, an empty name closes at once and any other name asks to save. In edit mode,
     * a change in name, access code or cover id compared with the launch entity asks to save. Any
     * exception, such as a null field on the launch entity, closes without asking.
     */
    private void finishActivity() {
        try {
            if (getIntent().getSerializableExtra(KEY) == null) {
                if (TextUtils.isEmpty(title_edit.getText().toString())) {
                    finish();
                } else {
                    //如果名称不为空提示
                    alertSave();
                }
            } else {
                UserDiaryListModel.DiaryBooksEntity entity = (UserDiaryListModel.DiaryBooksEntity) getIntent().getSerializableExtra(KEY);
                // Compares against the intent copy, not the server copy stored in
                // mDiaryBooksEntity.
                if (entity.diaryBookName.equals(title_edit.getText().toString()) && entity.accessRight.equals(switchNumber(permissions.getText().toString())) && entity.dbciId.equals(mDiaryBooksEntity.dbciId)) {
                    finish();
                } else {
                    alertSave();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Returns true only when a cover flagged "Y" has the same dbciId as the book. A null dbciId on
     * such a cover throws.
     */
    private boolean isChangeImage() {
        if (aEditDailyAdapter != null && aEditDailyAdapter.getData() != null) {
            for (int i = 0; i < aEditDailyAdapter.getData().size(); i++) {
                if ("Y".equals(aEditDailyAdapter.getData().get(i).dftCheck)) {
                    if (aEditDailyAdapter.getData().get(i).dbciId.equals(mDiaryBooksEntity.dbciId)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Inverse of the mapping in proxyView; an unknown label gives "", which never equals a stored
     * code.
     */
    private String switchNumber(String accessRightLabel) {
        String permission = "";
        switch (accessRightLabel) {
            case "私密":
                permission = "1";
                break;
            case "匿名公开":
                permission = "2";
                break;
            case "公开":
                permission = "3";
                break;
        }
        return permission;
    }

    private void alertSave() {
        final CommonDialog aCommonAlertDialog = new CommonDialog();
        aCommonAlertDialog.setCancelText("不保存");
        aCommonAlertDialog.setClickListener(new CommonDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                // Discards the edits and closes.
                aCommonAlertDialog.dismiss();
                finish();
            }

            @Override
            public void sureClick(View v) {
                aCommonAlertDialog.dismiss();
                // saveDaily may stop on a validation step and leave the screen open. Only
                // saveBookInfoSuccess closes it after saving.
                saveDaily();
            }
        });
        aCommonAlertDialog.setContentText("即将退出，你要保存么？");
        aCommonAlertDialog.setSureText("保存");
        aCommonAlertDialog.setTitleText("提示");
        aCommonAlertDialog.show(getSupportFragmentManager(), "aCommonAlertDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in processLogic.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back is routed through the unsaved-changes check and consumed, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
