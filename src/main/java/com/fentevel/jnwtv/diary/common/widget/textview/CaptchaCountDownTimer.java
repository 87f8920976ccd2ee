package com.fentevel.jnwtv.diary.common.widget.textview;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.constants.Constants;

/**
 * The "获取验证码" button's count down of register, forget password and bind phone: grey with the
 * seconds left while it runs, back to its label when it ends. isRunning()
 * turns true on the first tick, so a second request waits until the time is up.
 */
public class CaptchaCountDownTimer extends CountDownTimer {
    private final TextView tvCaptcha;
    private boolean running;

    public CaptchaCountDownTimer(TextView tvCaptcha) {
        super(Constants.CAPTCHATIME, 1000);
        this.tvCaptcha = tvCaptcha;
    }

    public boolean isRunning() {
        return running;
    }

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
}
