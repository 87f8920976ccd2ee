/*
 * Resets a password on the registration layout. The captcha button starts a CaptchaCountDownTimer
 * and asks the presenter for a code. The next button passes the phone, new password, confirmation
 * and code to the presenter, which answers through reSetSuccess.
 */
package com.fentevel.jnwtv.diary.controller.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.fentevel.jnwtv.diary.common.widget.textview.CaptchaCountDownTimer;
import com.fentevel.jnwtv.diary.controller.login.contract.ForgetPasswordContract;
import com.fentevel.jnwtv.diary.controller.login.presenter.ForgetPasswordPresenterImpl;

/**
 * 找回密码：与注册同一布局，验证码（action 2）后设新密码
 */
public class ForgetPasswordActivity extends MvpActivity<ForgetPasswordPresenterImpl> implements ForgetPasswordContract.View {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.et_write_captcha)
    EditText etWriteCaptcha;
    @BindView(R.id.tv_captcha)
    TextView tvCaptcha;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Created in processLogic; onViewClicked and onDestroy both use it.
     */
    private CaptchaCountDownTimer mCountDownTimer;

    @Override
    protected ForgetPasswordPresenterImpl createPresenter() {
        return new ForgetPasswordPresenterImpl(this);
    }

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        tvTitle.setText("找回密码");
        tvNext.setText("重置密码");
        etPassword.setHint("请输入新密码");
        mCountDownTimer = new CaptchaCountDownTimer(tvCaptcha);
    }

    @OnClick({R.id.tv_captcha, R.id.tv_next, R.id.iv_back})
    public void onViewClicked(View view) {
        // Read and trimmed once for every button, the back button included.
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_captcha:
                // The timer reports running only from its first tick. Starting it before the
                // request keeps the button counting down even if the request fails.
                if (!mCountDownTimer.isRunning() && VerificationUtil.isTelPhoneRight(mContext, phoneNumber)) {
                    mCountDownTimer.start();
                    mPresenter.getCaptcha(phoneNumber);
                }
                break;
            case R.id.tv_next:
                // All four values go to the presenter trimmed; no check is made here.
                mPresenter.forgetPassword(phoneNumber, etPassword.getText().toString().trim(),
                        etConfirmPassword.getText().toString().trim(), etWriteCaptcha.getText().toString().trim());
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer writes to tvCaptcha after the screen is gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void reSetSuccess() {
        ToastUtils.show("密码已重置，请用新密码登录");
        // Closes the screen right after the toast, returning to the screen beneath.
        finish();
    }
}
