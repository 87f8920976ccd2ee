package com.fentevel.jnwtv.diary.account;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.login.activity.RegisterActivity;
import com.fentevel.jnwtv.diary.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The account steps that tests start from, each done as a user does it on the app's screens.
 */
abstract class AccountSteps extends AppTest {

    /** The device guest, as the splash logs it in; returns its userSn. */
    String guest() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        idleUntil("the device guest", () -> UserInfoUtils.getInstance().getUserToken() != null);
        // The splash's fade-in and countdown run out here, or its start of the next screen comes mid-test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        clearStarted();
        return UserInfoUtils.getInstance().getUserSn();
    }

    /** Registers phone with password on RegisterActivity, typing the captcha the SMS carried. */
    void register(String phone, String pwd) {
        RegisterActivity r = launch(RegisterActivity.class);
        type(r, R.id.et_phone_number, phone);
        click(r, R.id.tv_captcha);
        idleUntil("the SMS", () -> server.store.smsCode(phone, "1") != null);
        type(r, R.id.et_write_captcha, server.store.smsCode(phone, "1"));
        type(r, R.id.et_password, pwd);
        type(r, R.id.et_confirm_password, pwd);
        click(r, R.id.tv_next);
        idleUntil("the registration", r::isFinishing);
    }

    /** Logs in on LoginActivity by WeChat, the WeChat app answering WXEntryActivity with code. */
    LoginActivity loginByWeChat(String code) {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_wechat_login);
        weChatAnswers("wechat_login_diary", code);
        idleUntil("the WeChat login", login::isFinishing);
        return login;
    }

    /** What the WeChat app does after an authorisation: it opens the app's WXEntryActivity with its answer. */
    static void weChatAnswers(String state, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** A tap; ButterKnife's click guard re-opens once the main looper has run. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a dialog the screen shows under tag. */
    static View dialog(AppCompatActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || !d.isAdded() ? null : d.getView();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of a list, laid out as the screen shows it. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }
}
