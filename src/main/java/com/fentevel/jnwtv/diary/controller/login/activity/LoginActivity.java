/*
 * Login screen offering phone-and-password, WeChat and QQ sign-in, plus links to registration and
 * password recovery. Button taps go through onViewClicked to LoginPresenterImpl, which answers
 * through loginSuccess, starProgress and completeProgress. QQ results come back through
 * onActivityResult into loginListener, while WeChat results arrive as a WeChatEvent on the event
 * bus. For that reason processLogic must create mIWXAPI and mTencent before any third-party button
 * can be used. Both loginSuccess and onEventRegister post SwitchUserInfo and then close the
 * screen.
 */
package com.fentevel.jnwtv.diary.controller.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.boson.mylibrary.dialog.HttpUiTips;
import com.boson.mylibrary.utils.StatusBarUtil;
import com.boson.mylibrary.utils.ToastUtils;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.listener.BaseUiListener;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.constants.Constants;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.common.utils.AppManager;
import com.fentevel.jnwtv.diary.common.utils.OemUtils;
import com.fentevel.jnwtv.diary.controller.login.contract.LoginContract;
import com.fentevel.jnwtv.diary.controller.login.presenter.LoginPresenterImpl;
import com.fentevel.jnwtv.diary.event.login.RegisterEvent;
import com.fentevel.jnwtv.diary.event.login.WeChatEvent;
import com.fentevel.jnwtv.diary.event.my.SwitchUserInfo;
import com.fentevel.jnwtv.diary.event.my.UpdateUserInfoEvent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 登录：手机号密码、微信、QQ；去注册、找回密码。
 * ISTOKENLOSE 为 true 时（登录失效）没有可返回的会话，返回键退出应用。
 */
public class LoginActivity extends MvpActivity<LoginPresenterImpl> implements LoginContract.View {
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_password)
    EditText etPassword;
    /**
     * WeChat API handle, created and registered in processLogic and passed to the presenter on
     * each WeChat tap.
     */
    private IWXAPI mIWXAPI;
    /**
     * QQ SDK instance shared by the authorize call and by onActivityResult, which feeds results to
     * the same loginListener.
     */
    private Tencent mTencent;
    /**
     * Read once from the launching intent; a plain launch without the extra gives false and normal
     * back behaviour.
     */
    private boolean isTokenLose;

    @Override
    protected LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public boolean useEventBus() {
        // Must stay true so the @Subscribe methods below receive WeChatEvent and RegisterEvent.
        return true;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        isTokenLose = getIntent().getBooleanExtra(Constants.ISTOKENLOSE, false);
        // The same OemUtils app id is used both to create the API and to register it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, OemUtils.getWechatAppId(), true);
        mIWXAPI.registerApp(OemUtils.getWechatAppId());
        mTencent = Tencent.createInstance(OemUtils.getQQAppId(), this);
    }

    @OnClick({R.id.iv_back, R.id.tv_login, R.id.tv_register, R.id.tv_forget_password, R.id.tv_wechat_login, R.id.tv_qq_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_login:
                // Both inputs are trimmed before the presenter sees them, so leading or trailing
                // spaces never reach validation.
                mPresenter.login(etPhoneNumber.getText().toString().trim(), etPassword.getText().toString().trim());
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
            case R.id.tv_wechat_login:
                // 去第三方授权回来时不弹组合密码
                notThirdPartLogin = false;
                mPresenter.authorizeWeChat(mIWXAPI);
                break;
            case R.id.tv_qq_login:
                // Same flag handling as the WeChat case above.
                notThirdPartLogin = false;
                mPresenter.authorizeQq(mTencent, loginListener);
                break;
            default:
                break;
        }
    }

    /**
     * QQ 授权结果
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            // On success the raw JSON result is handed, together with mTencent, to the presenter.
            mPresenter.initOpenidAndToken(mTencent, values);
        }

        @Override
        protected void onFailed() {
            // On failure only the progress dialog is dismissed; the screen stays open for another
            // attempt.
            completeProgress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // QQ 登录回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so the false value set before leaving for WeChat or QQ lasts only
        // until this screen is back in front.
        notThirdPartLogin = true;
    }

    @Override
    public void onBackPressed() {
        if (isTokenLose) {
            // Here killAll on AppManager replaces the normal pop of this single activity.
            AppManager.getAppManager().killAll();
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeChat(WeChatEvent weChatEvent) {
        // Only events whose state equals WECHATLOGINSTATE start a login; WeChat results carrying
        // any other state are ignored by this screen, and the event's code is what the presenter
        // logs in with.
        if (Constants.WECHATLOGINSTATE.equals(weChatEvent.getState())) {
            mPresenter.loginByWeChat(weChatEvent.getCode());
        }
    }

    /**
     * 在注册页注册成功即已登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRegister(RegisterEvent event) {
        // Unlike loginSuccess, only SwitchUserInfo is posted here, not UpdateUserInfoEvent.
        EventBusManager.getInstance().post(new SwitchUserInfo());
        finish();
    }

    @Override
    public void loginSuccess() {
        ToastUtils.show("登录成功");
        // 首页按新用户重新加载，我的页面刷新
        EventBusManager.getInstance().post(new SwitchUserInfo());
        EventBusManager.getInstance().post(new UpdateUserInfoEvent());
        finish();
    }

    @Override
    public void starProgress() {
        HttpUiTips.showDialog(this, null);
    }

    @Override
    public void completeProgress() {
        // Called both by the presenter and by loginListener's failure path.
        HttpUiTips.dismissDialog(this);
    }
}
