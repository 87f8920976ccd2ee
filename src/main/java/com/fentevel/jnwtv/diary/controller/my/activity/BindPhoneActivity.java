/*
 * Phone binding screen built on the registration layout with the password fields hidden. Taps go
 * to BindPhonePresenterImpl. bindSuccess announces the number with a BindPhoneEvent and then
 * either closes, or, when a lock password came in the intent, asks the presenter to save it, which
 * ends in postSuccess. AppLockEvent tells listeners whether that password took effect: true after
 * saving, false when the user backs out first.
 */
package com.fentevel.jnwtv.diary.controller.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.boson.mylibrary.utils.StatusBarUtil;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.VerificationUtil;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.eventbusmanager.EventBusManager;
import com.fentevel.jnwtv.diary.common.widget.textview.CaptchaCountDownTimer;
import com.fentevel.jnwtv.diary.controller.my.Contract.BindPhoneContract;
import com.fentevel.jnwtv.diary.controller.my.presenter.BindPhonePresenterImpl;
import com.fentevel.jnwtv.diary.event.my.AppLockEvent;
import com.fentevel.jnwtv.diary.event.my.BindPhoneEvent;

/**
 * 绑定手机号（验证码 action 3）。从组合密码设置来时带 Tag_BindPhone_Location（新组合密码），绑定后保存该密码。
 */
public class BindPhoneActivity extends MvpActivity<BindPhonePresenterImpl> implements BindPhoneContract.View {
    /**
     * Intent extra key carrying the new lock password.
     */
    public static final String TAG_BINDPHONE_LOCATION = "Tag_BindPhone_Location";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_write_captcha)
    EditText etWriteCaptcha;
    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Created in processLogic and cancelled in onDestroy.
     */
    private CaptchaCountDownTimer mCountDownTimer;
    /**
     * 组合密码，非组合密码设置来时为空
     */
    private String lockPwd;

    @Override
    protected BindPhonePresenterImpl createPresenter() {
        return new BindPhonePresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        // Reuses the registration layout; processLogic retitles it and hides the password fields.
        return R.layout.activity_register;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        // A missing extra gives null, which TextUtils.isEmpty treats like an empty string, so both
        // mean no password to save.
        lockPwd = getIntent().getStringExtra(TAG_BINDPHONE_LOCATION);
        tvTitle.setText("绑定手机号");
        tvNext.setText("绑定");
        // Hidden because binding needs only the phone number and the captcha.
        etPassword.setVisibility(View.GONE);
        etConfirmPassword.setVisibility(View.GONE);
        mCountDownTimer = new CaptchaCountDownTimer(tvCaptcha);
    }

    @OnClick({R.id.tv_captcha, R.id.tv_next, R.id.iv_back})
    public void onViewClicked(View view) {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_captcha:
                // The timer is checked first, so a tap during the countdown sends nothing; it is
                // started before the request, so a second tap cannot send another one.
                if (!mCountDownTimer.isRunning() && VerificationUtil.isTelPhoneRight(mContext, phoneNumber)) {
                    mCountDownTimer.start();
                    mPresenter.getCaptcha(phoneNumber);
                }
                break;
            case R.id.tv_next:
                // The captcha is trimmed; any further checks are left to the presenter.
                mPresenter.bindPhone(phoneNumber, etWriteCaptcha.getText().toString().trim());
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 没绑定就离开，组合密码没有设置，开关回到关闭
        if (!TextUtils.isEmpty(lockPwd)) {
            EventBusManager.getInstance().post(new AppLockEvent(false));
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates tvCaptcha once the screen is gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void bindSuccess(String phoneNumber) {
        ToastUtils.show("绑定成功");
        EventBusManager.getInstance().post(new BindPhoneEvent(phoneNumber));
        // Example: opened with the extra "2580", a successful bind makes the presenter save
        // "2580", after which postSuccess posts AppLockEvent(true) and closes; without the extra
        // the screen closes right after the toast.
        if (TextUtils.isEmpty(lockPwd)) {
            finish();
        } else {
            mPresenter.postCombinationLock(lockPwd);
        }
    }

    @Override
    public void postSuccess() {
        // Reports that the lock password is now in effect.
        EventBusManager.getInstance().post(new AppLockEvent(true));
        finish();
    }
}
