/*
 * Tests logging in by phone, WeChat and QQ, registering from the login screen, resetting a
 * password, and refusing a wrong password or captcha, all by driving the activities through
 * AccountSteps' typing and clicking helpers. Success shows as the screen finishing and as changes
 * to the user serial number, token, phone and login flag held by UserInfoUtils. A refusal shows as
 * the progress dialog closing while the screen stays open and those values stay as they were. Each
 * test uses its own phone numbers, and SMS codes are read back from server.store by phone and a
 * code kind: "1" when registering, "2" when resetting.
 */
package com.fentevel.jnwtv.diary.account;

import android.os.Looper;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.login.activity.ForgetPasswordActivity;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.login.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, register, forgot password, and the checks they rest on.
 */
public class LoginTest extends AccountSteps {

    /**
     * The login screen is returned whatever the answer was, so callers decide success by whether
     * it is finishing.
     */
    private LoginActivity loginByPhone(String phone, String pwd) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone_number, phone);
        type(login, R.id.et_password, pwd);
        click(login, R.id.tv_login);
        // The wait ends when the screen closes after a good login, or when the latest dialog stops
        // showing, which is how a refused login looks; the screen's isFinishing then tells the two
        // cases apart.
        idleUntil("the login answer", () -> login.isFinishing() || !ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void loginByPhoneByWeChatAndByQqWithoutQq() {
        // Registering leaves the new account logged in, so sn and token read next belong to it.
        register("13800000020", "secret1");
        String sn = UserInfoUtils.getInstance().getUserSn(), token = UserInfoUtils.getInstance().getUserToken();
        // A phone login keeps the same account, with the same serial number, but issues a fresh
        // token, which the inequality below checks.
        assertTrue(loginByPhone("13800000020", "secret1").isFinishing());
        assertEquals(sn, UserInfoUtils.getInstance().getUserSn());
        assertNotEquals(token, UserInfoUtils.getInstance().getUserToken());

        // The WeChat login with this code ends on a different serial number from the phone
        // account's, yet still counts as logged in.
        loginByWeChat("wx-code-20");
        assertNotEquals(sn, UserInfoUtils.getInstance().getUserSn());
        assertTrue(UserInfoUtils.getInstance().isLogin());

        LoginActivity qq = launch(LoginActivity.class);
        click(qq, R.id.tv_qq_login); // this device has no QQ: its SDK answers with an error
        // The QQ error shows only as this toast; afterwards no dialog is left showing and the
        // login screen stays open.
        assertEquals("onError: 此设备上没有可用的QQ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || qq.isFinishing());
    }

    @Test
    public void registerFromLoginByCaptchaLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_register);
        // The register tap on the login screen starts RegisterActivity, which startNext hands
        // back.
        RegisterActivity r = (RegisterActivity) startNext();
        type(r, R.id.et_phone_number, "13800000021");
        click(r, R.id.tv_captcha);
        // Right after the captcha is requested, the button shows a countdown ending in "秒" instead
        // of its label.
        assertTrue(text(r, R.id.tv_captcha).endsWith("秒"));
        idleUntil("the SMS", () -> server.store.smsCode("13800000021", "1") != null);
        type(r, R.id.et_write_captcha, server.store.smsCode("13800000021", "1"));
        type(r, R.id.et_password, "secret1");
        type(r, R.id.et_confirm_password, "secret1");
        click(r, R.id.tv_next);
        idleUntil("the registration", r::isFinishing);
        // Finishing the registration also closes the login screen that opened it.
        assertTrue(login.isFinishing());
        assertTrue(UserInfoUtils.getInstance().isLogin());
        assertEquals("13800000021", UserInfoUtils.getInstance().getPhoneNumber());

        // Advancing the main looper 60 seconds lets the countdown run out, so the button shows its
        // label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(r, R.id.tv_captcha));
    }

    @Test
    public void forgotPasswordSetsTheNewOneForLogin() {
        // A reset needs an existing account, so one is registered first with the old password.
        register("13800000022", "secret1");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity f = (ForgetPasswordActivity) startNext();
        type(f, R.id.et_phone_number, "13800000022");
        click(f, R.id.tv_captcha);
        idleUntil("the SMS", () -> server.store.smsCode("13800000022", "2") != null);
        type(f, R.id.et_write_captcha, server.store.smsCode("13800000022", "2"));
        type(f, R.id.et_password, "secret2");
        type(f, R.id.et_confirm_password, "secret2");
        click(f, R.id.tv_next);
        idleUntil("the reset", f::isFinishing);

        // A login with the new password must succeed, which shows the reset was stored.
        assertTrue(loginByPhone("13800000022", "secret2").isFinishing());
    }

    @Test
    public void wrongPasswordAndWrongCaptchaAreRefused() {
        register("13800000023", "secret1");
        String sn = UserInfoUtils.getInstance().getUserSn();
        // A wrong password leaves the login screen open and the current user unchanged.
        assertFalse(loginByPhone("13800000023", "secret9").isFinishing());
        assertEquals(sn, UserInfoUtils.getInstance().getUserSn());

        RegisterActivity r = launch(RegisterActivity.class);
        type(r, R.id.et_phone_number, "13800000024");
        click(r, R.id.tv_captcha);
        idleUntil("the SMS", () -> server.store.smsCode("13800000024", "1") != null);
        // The typed code always differs from the sent one: "1111" if the sent code is "0000", else
        // "0000".
        String wrong = server.store.smsCode("13800000024", "1").equals("0000") ? "1111" : "0000";
        type(r, R.id.et_write_captcha, wrong);
        type(r, R.id.et_password, "secret1");
        type(r, R.id.et_confirm_password, "secret1");
        click(r, R.id.tv_next);
        // A refused registration shows as the dialog closing; the screen stays open and the user
        // is still the first account.
        idleUntil("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(r.isFinishing());
        assertEquals(sn, UserInfoUtils.getInstance().getUserSn());
    }
}
