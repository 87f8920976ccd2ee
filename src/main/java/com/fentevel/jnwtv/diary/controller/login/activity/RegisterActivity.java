/*
 * Runs the sign-up screen: it collects phone number, password, confirmation and captcha, and hands
 * them to RegisterPresenterImpl, which checks and submits them. Views are injected through
 * @BindView, and the three clickable ones are routed to onViewClicked. processLogic creates the
 * captcha countdown around tvCaptcha, and every captcha tap depends on that timer. When the
 * presenter reports success through registerSuccess, the screen posts a RegisterEvent on the
 * shared event bus and closes.
 */
package com.fentevel.jnwtv.diary.controller.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fentevel.jnwtv.diary.controller.login.contract.RegisterContract;
import com.fentevel.jnwtv.diary.controller.login.presenter.RegisterPresenterImpl;
import com.fentevel.jnwtv.diary.event.login.RegisterEvent;

public class RegisterActivity extends MvpActivity<RegisterPresenterImpl> implements RegisterContract.View {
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
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Created in processLogic and cancelled in onDestroy. Its isRunning state is what blocks a
     * second captcha request while the countdown is showing.
     */
    private CaptchaCountDownTimer mCountDownTimer;

    @Override
    public int layoutRes(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public void processLogic(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        initCountDownTimer();
    }

    private void initCountDownTimer() {
        mCountDownTimer = new CaptchaCountDownTimer(tvCaptcha);
    }

    /**
     * A single handler serves the three bound views and dispatches on view id. Ids not listed fall
     * through to default and do nothing.
     */
    @OnClick({R.id.tv_captcha, R.id.tv_next, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_captcha:
                // While the countdown runs, taps on tvCaptcha are ignored, so at most one captcha
                // request goes out per countdown.
                if (!mCountDownTimer.isRunning()) {
                    String phoneNumber = etPhoneNumber.getText().toString().trim();
                    // An invalid number returns before the timer starts, so the button stays
                    // usable and the user can retry at once with a corrected number.
                    if (!VerificationUtil.isTelPhoneRight(mContext, phoneNumber)) {
                        return;
                    }
                    // The countdown starts before the presenter request and does not depend on how
                    // that request turns out.
                    mCountDownTimer.start();
                    mPresenter.getCaptcha(phoneNumber);
                }
                break;
            case R.id.tv_next:
                register();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only trims the four fields and forwards them; every check, including the password match,
     * happens in RegisterPresenterImpl.register. Because of the trim, leading or trailing spaces
     * in a password are never sent.
     */
    private void register() {
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        String captcha = etWriteCaptcha.getText().toString().trim();
        mPresenter.register(phoneNumber, password, confirmPassword, captcha);
    }

    @Override
    protected RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before processLogic has created the timer.
        // Cancelling stops further ticks on tvCaptcha once the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Called by the presenter only after the server returns non-null user data and it has been
     * saved. The RegisterEvent lets subscribers of EventBusManager react before this screen
     * finishes.
     */
    @Override
    public void registerSuccess() {
        ToastUtils.show("注册成功");
        EventBusManager.getInstance().post(new RegisterEvent());
        finish();
    }
}
