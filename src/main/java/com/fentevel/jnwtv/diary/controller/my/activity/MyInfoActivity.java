/*
 * Shows and edits the signed-in user's profile: avatar, nickname, account id, bound phone, WeChat
 * and QQ, plus a list of keywords. The UserInfo arrives through ARouter injection, and initData
 * draws the screen from it. Taps open dialogs or go to the presenter, and the presenter reports
 * back through the success callbacks. Each success changes the shared mUserInfo, draws the screen
 * again and posts UpdateUserInfoEvent. Results from the QQ SDK, the avatar crop screen and WeChat
 * authorisation come back through onActivityResult, loginListener and EventBus.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.LogUtils;
import com.boson.mylibrary.utils.StringUtils;
import com.boson.mylibrary.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.listener.BaseUiListener;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.common.network.glide.GlideApp;
import com.fentevel.jnwtv.diary.common.utils.OemUtils;
import com.fentevel.jnwtv.diary.common.view.dialog.EditTextDialog;
import com.fentevel.jnwtv.diary.common.widget.dialog.PhotoSelectDialog;
import com.fentevel.jnwtv.diary.controller.my.Contract.MyInfoContract;
import com.fentevel.jnwtv.diary.controller.my.adapter.KeyWordAdapter;
import com.fentevel.jnwtv.diary.controller.my.model.KeyWordData;
import com.fentevel.jnwtv.diary.controller.my.presenter.MyInfoPresenterImpl;
import com.fentevel.jnwtv.diary.event.login.WeChatEvent;
import com.fentevel.jnwtv.diary.event.my.BindPhoneEvent;
import com.fentevel.jnwtv.diary.event.my.UpdateUserInfoEvent;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description 我的用户信息
 */
@Route(path = "/my_module/MyInfoActivity")
public class MyInfoActivity extends MvpActivity<MyInfoPresenterImpl> implements
        MyInfoContract.View {
    @BindView(R.id.civ_user_head)
    CircleImageView civUserHead;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_phone_bind)
    TextView tvPhoneBind;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_wechat_bind)
    TextView tvWechatBind;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;
    @BindView(R.id.tv_qq_bind)
    TextView tvQqBind;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.ll_nick_name)
    LinearLayout llNickName;
    @BindView(R.id.ll_id)
    LinearLayout llId;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_qq)
    LinearLayout llQq;
    /**
     * Filled by the ARouter inject call in processLogic. It may be null, in which case initData
     * leaves the views unfilled.
     */
    @Autowired
    UserInfo mUserInfo;
    /**
     * Request code that onActivityResult matches to take the cropped avatar path from the returned
     * intent.
     */
    public static final int REQUEST_CODE_SELECT_USER_HEAD_IMG = 22;
    private IWXAPI mIWXAPI;
    private Tencent mTencent;
    private String uploadFilePath;
    private KeyWordAdapter mKeyWordAdapter;

    @Override
    protected MyInfoPresenterImpl createPresenter() {
        return new MyInfoPresenterImpl(this);
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        // Must run before initData so mUserInfo is filled when the screen is first drawn.
        ARouter.getInstance().inject(this);
        initTencent();
        initWechat();
        initData();
        initKeyWord();
    }

    private void initKeyWord() {
        mKeyWordAdapter = new KeyWordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mKeyWordAdapter);

        mKeyWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.clickKeyWord(adapter, position);
            }
        });

        // Starts the keyword request, and the result is delivered to loadKeyWordsSuccess.
        mPresenter.loadKeyWords();
    }

    private void initWechat() {
        // Creates the WeChat API object and registers the app id, which clickWeChat later uses to
        // start authorisation.
        mIWXAPI = WXAPIFactory.createWXAPI(this, OemUtils.getWechatAppId(), true);
        mIWXAPI.registerApp(OemUtils.getWechatAppId());
    }

    private void initTencent() {
        // Only one Tencent instance is created for the activity, so repeated calls reuse it.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(OemUtils.getQQAppId(), this);
        }
    }

    private void initData() {
        // With no user info there is nothing to draw, so every view keeps its layout default.
        if (mUserInfo == null) {
            return;
        }
        GlideApp.with(this).load(mUserInfo.getHeadImgUrl()).error(R.mipmap.my_default_user_head)
                .dontAnimate().into(civUserHead);
        tvNickName.setText(StringUtils.getInstance().setText(mUserInfo.getUserNick()));
        tvId.setText(StringUtils.getInstance().setText(mUserInfo.getAccount()));

        // A binding with a non-empty value shows its "bound" label and the value. An empty value
        // hides the label and clears the text. The same rule is repeated for WeChat and QQ.
        if (!TextUtils.isEmpty(mUserInfo.getPhoneNumber())) {
            tvPhoneBind.setVisibility(View.VISIBLE);
            tvPhone.setText(StringUtils.getInstance().setText(mUserInfo.getPhoneNumber()));
        } else {
            tvPhoneBind.setVisibility(View.GONE);
            tvPhone.setText("");
        }

        if (!TextUtils.isEmpty(mUserInfo.getWxNick())) {
            tvWechatBind.setVisibility(View.VISIBLE);
            tvWechat.setText(StringUtils.getInstance().setText(mUserInfo.getWxNick()));
        } else {
            tvWechatBind.setVisibility(View.GONE);
            tvWechat.setText("");
        }

        if (!TextUtils.isEmpty(mUserInfo.getQqNick())) {
            tvQqBind.setVisibility(View.VISIBLE);
            tvQq.setText(StringUtils.getInstance().setText(mUserInfo.getQqNick()));

        } else {
            tvQqBind.setVisibility(View.GONE);
            tvQq.setText("");

        }

    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_info;
    }

    @OnClick({R.id.ll_nick_name, R.id.ll_phone, R.id.ll_wechat, R.id.ll_qq, R.id
            .rl_head})
    public void onViewClicked(View view) {
        // The account id row is not among the click targets, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.ll_nick_name://编辑呢名称
                editNickName();
                break;
            case R.id.ll_phone://手机号
                mPresenter.clickPhone(mUserInfo);
                break;
            case R.id.ll_wechat://微信
                mPresenter.clickWeChat(mUserInfo, mIWXAPI);
                break;
            case R.id.ll_qq://qq
                mPresenter.clickQq(mUserInfo, mTencent, loginListener);
                break;
            case R.id.rl_head://头像
                changeUserHeadImag();
                break;
        }
    }

    private void changeUserHeadImag() {
        PhotoSelectDialog aPhotoSelectDialog = new PhotoSelectDialog();
        aPhotoSelectDialog.setPhotoClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before handling it.
                VdsAgent.onClick(this, v);
                // The storage permissions must both be granted before the gallery crop flow
                // starts. A denial does nothing. The subscription is handed to addDisposable.
                addDisposable(new RxPermissions(MyInfoActivity.this)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                                .permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) { // 在android 6.0之前会默认返回true
                                    UserHeadCropActivity.launcher(MyInfoActivity.this,
                                            PICK_IMG_ACTION);
                                }
                            }
                        }));
            }
        });

        aPhotoSelectDialog.setCameraClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The camera option needs only the CAMERA permission, and then it starts the crop
                // screen in camera mode.
                addDisposable(new RxPermissions(aPhotoSelectDialog)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) { // 在android 6.0之前会默认返回true
                                    UserHeadCropActivity.launcher(MyInfoActivity.this,
                                            OPEN_CAMERA);
                                }
                            }
                        }));
            }
        });

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        aPhotoSelectDialog.show(supportFragmentManager, "PhotoSelectDialog");
        // Also reports the shown dialog to the GrowingIO agent under the same tag.
        VdsAgent.showDialogFragment(aPhotoSelectDialog, supportFragmentManager,
                "PhotoSelectDialog");
    }

    /**
     * Receives the QQ authorisation result. On success the JSON answer goes to the presenter to
     * take the openid and token, and on failure the progress dialog is dismissed.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        public void doComplete(JSONObject values) {
            LogUtils.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime
                    ());
            if (mTencent != null && loginListener != null) {
                mPresenter.initOpenidAndToken(mTencent, values);
            } else {
                completeProgress();
            }
        }

        @Override
        protected void onFailed() {
            super.onFailed();
            completeProgress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // QQ 登录回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // The Tencent SDK reads these results and reports them to loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed: a cancelled crop, another request code or a missing intent
        // leaves the avatar unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_USER_HEAD_IMG
                && data != null) {
            uploadFilePath = data.getStringExtra("TARGET_IMAGE");
            // Starts the upload by first asking for a token for this file. The result later
            // arrives in changeHeadImgSuccess.
            mPresenter.getToken(uploadFilePath);
        }
    }

    private void editNickName() {
        EditTextDialog mEditTextDialog = new EditTextDialog();
        mEditTextDialog.setTitleText("编辑昵称");
        // The nickname is limited to 8 characters, and the dialog opens with the current name,
        // trimmed.
        mEditTextDialog.setLimitMax(8);
        mEditTextDialog.setContentText(tvNickName.getText().toString().trim());
        mEditTextDialog.setClickListener(new EditTextDialog.ClickListener() {
            @Override
            public void cancelClick(View v) {
                mEditTextDialog.dismiss();
            }

            @Override
            public void sureClick(View v, String content) {
                // An empty name shows a toast and keeps the dialog open so the user can try again.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("昵称不能为空");
                    return;
                }
                mEditTextDialog.dismiss();
                mPresenter.changeNickName(content);
            }
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        mEditTextDialog.show(supportFragmentManager, "editNickName");
        VdsAgent.showDialogFragment(mEditTextDialog, supportFragmentManager,
                "editNickName");
    }

    /**
     * Updates the model and the nickname text, then tells other screens through
     * UpdateUserInfoEvent.
     */
    @Override
    public void changeNickNameSuccess(String nickName) {
        if (mUserInfo != null) {
            mUserInfo.setUserNick(nickName);
        }
        tvNickName.setText(StringUtils.getInstance().setText(nickName));
        updateUserInfo();
    }


    @Override
    public void changeHeadImgSuccess(String headImg) {
        // With no user info, the new URL is dropped and no toast is shown.
        if (mUserInfo != null) {
            mUserInfo.setHeadImgUrl(headImg);
            initData();
            updateUserInfo();
            ToastUtils.show("头像上传成功");
        }
    }


    @Override
    public void bindQqSuccess(String nick) {
        ToastUtils.show("绑定QQ成功");
        mUserInfo.setQqNick(nick);
        initData();
        updateUserInfo();
    }

    @Override
    public void bindWeChatSuccess(String nick) {
        ToastUtils.show("绑定微信成功");
        mUserInfo.setWxNick(nick);
        // Binding WeChat here also resets the mini-program bind flag to "N".
        mUserInfo.setHaveBindWxMina("N");
        initData();
        updateUserInfo();

    }

    @Override
    public void removeBind(String type) {
        if (type != null) {
            switch (type) {
                case "1":
                    mUserInfo.setWxNick("");
                    mUserInfo.setHaveBindWxMina("N");
                    break;
                case "2":
                    mUserInfo.setQqNick("");
                    break;
                case "3":
                    mUserInfo.setPhoneNumber("");
                    break;
            }
        }
        initData();
        updateUserInfo();
    }

    private void updateUserInfo() {
        // Posts through EventBusManager so other subscribers can reload their copy of the user
        // info.
        EventBusManager.getInstance().post(new UpdateUserInfoEvent());
    }

    @Override
    public void showProgress() {
        HttpUiTips.showDialog(this, null);
    }

    @Override
    public void completeProgress() {
        HttpUiTips.dismissDialog(this);
    }

    @Override
    public void loadKeyWordsSuccess(KeyWordData data) {
        // Replaces the keyword list with the fetched keywords.
        mKeyWordAdapter.setNewData(data.getUserKeyWords());
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindPhone(BindPhoneEvent bindPhoneEvent) {
        if (bindPhoneEvent == null) {
            return;
        }
        mUserInfo.setPhoneNumber(bindPhoneEvent.getPhoneNumber());
        initData();
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindWeChat(WeChatEvent weChatEvent) {
        if (weChatEvent == null) {
            return;
        }
        // Only WeChat results carrying this state start a bind here. Results with any other state
        // are ignored.
        if ("wechat_authorize_diary".equals(weChatEvent.getState())) {
            // The authorisation code goes to the presenter, which reports the outcome through
            // bindWeChatSuccess.
            mPresenter.bindByWeChat(weChatEvent.getCode());
        }
    }

    /**
     * Action passed to UserHeadCropActivity.launcher to choose the gallery path. OPEN_CAMERA below
     * chooses the camera path.
     */
    public static final String PICK_IMG_ACTION = "PICK_IMG_ACTION";
    public static final String OPEN_CAMERA = "OPEN_CAMERA";
}
