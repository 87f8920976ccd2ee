package com.fentevel.jnwtv.diary.controller.login.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.boson.mylibrary.utils.StatusBarUtil;
import com.boson.mylibrary.utils.ToastUtils;
import com.boson.mylibrary.utils.VerificationUtil;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.MvpActivity;
import com.fentevel.jnwtv.diary.common.constants.Constants;
import com.fentevel.jnwtv.diary.controller.login.contract.ForgetPasswordContract;
import com.fentevel.jnwtv.diary.controller.login.presenter.ForgetPasswordPresenterImpl;

/**
 * 找回密码：与注册同一布局，验证码（action 2）后设新密码
 */
public class ForgetPasswordActivity extends MvpActivity<ForgetPasswordPresenterImpl> implements ForgetPasswordContract.View {
    private EditText etPhoneNumber;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etWriteCaptcha;
    private TextView tvCaptcha;
    private boolean running;
    private CountDownTimer mCountDownTimer;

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
        ((TextView) findViewById(R.id.tv_title)).setText("找回密码");
        ((TextView) findViewById(R.id.tv_next)).setText("重置密码");
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        etWriteCaptcha = findViewById(R.id.et_write_captcha);
        tvCaptcha = findViewById(R.id.tv_captcha);
        etPassword.setHint("请输入新密码");
        for (int id : new int[]{R.id.tv_captcha, R.id.tv_next, R.id.iv_back}) {
            findViewById(id).setOnClickListener(this::onViewClicked);
        }
        mCountDownTimer = new CountDownTimer(Constants.CAPTCHATIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                running = true;
                tvCaptcha.setText(millisUntilFinished / 1000 + "秒");
                tvCaptcha.setTextColor(Color.parseColor("#ffffff"));
                tvCaptcha.setBackgroundResource(R.drawable.normal_tv_captcha_grey_bg);
            }

            @Override
            public void onFinish() {
                running = false;
                tvCaptcha.setText("获取验证码");
                tvCaptcha.setTextColor(Color.parseColor("#42240c"));
                tvCaptcha.setBackgroundResource(R.drawable.normal_tv_captcha_bg);
            }
        };
    }

    private void onViewClicked(View view) {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_captcha:
                if (!running && VerificationUtil.isTelPhoneRight(mContext, phoneNumber)) {
                    mCountDownTimer.start();
                    mPresenter.getCaptcha(phoneNumber);
                }
                break;
            case R.id.tv_next:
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
        mCountDownTimer.cancel();
    }

    @Override
    public void reSetSuccess() {
        ToastUtils.show("密码已重置，请用新密码登录");
        finish();
    }
}
