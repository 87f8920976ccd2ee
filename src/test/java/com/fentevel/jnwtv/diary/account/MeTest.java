/*
 * Tests the Me screen, MyActivity, as the device guest and as a registered account sees it. The
 * header row opens login for a guest and the profile for an account. The remind row passes its
 * time on to RemindActivity, the kankan switch asks through a "HotSwitch" dialog, and logout falls
 * back to the guest's serial number. A lost session sends the user to a login screen whose back
 * press closes the other open screens too. Started screens are read from the application's queue
 * of started intents through nextStarted.
 */
package com.fentevel.jnwtv.diary.account;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.login.activity.RegisterActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyInfoActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.RemindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me screen.
 */
public class MeTest extends AccountSteps {

    /**
     * Each call takes the oldest intent off Robolectric's queue of started activities, so
     * consecutive calls see consecutive starts; null means nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void meShowsTheUserItsRowsOpenProfileAndRemindAndClosingKankanAsksFirst() {
        // guest() logs in the device guest first, so Me shows the logged-out header "登录/注册".
        guest();
        MyActivity me = launch(MyActivity.class);
        idleUntil("the logged-out header", () -> texts(me.getWindow().getDecorView()).contains("登录/注册"));
        click(me, R.id.ll_user_info);
        // As a guest the header row starts LoginActivity rather than the profile.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        register("13800000010", "secret1");
        // The Me screen already open refreshes itself after the registration; the condition holds
        // once the id line carries the "ID: " prefix.
        idleUntil("Me refreshed as the account", () -> text(me, R.id.tv_user_id).startsWith("ID: "));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_log_out).getVisibility());
        // A new account shows "21:00", and the same value travels to RemindActivity as the
        // "remindTm" extra.
        assertEquals("21:00", text(me, R.id.tv_remind_time));

        click(me, R.id.ll_user_info);
        MyInfoActivity info = (MyInfoActivity) startNext();
        assertEquals(text(me, R.id.tv_user_nick), text(info, R.id.tv_nick_name));
        assertEquals("13800000010", text(info, R.id.tv_phone));

        click(me, R.id.ll_remind_to_write);
        Intent remind = nextStarted();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals("21:00", remind.getStringExtra("remindTm"));

        // Cancelling the confirmation leaves the switch unchecked; only the sure button turns
        // kankan off.
        click(me, R.id.sb_close_kankan);
        click(dialog(me, "HotSwitch").findViewById(R.id.tv_dialog_cancel));
        assertFalse(((Switch) me.findViewById(R.id.sb_close_kankan)).isChecked());
        click(me, R.id.sb_close_kankan);
        click(dialog(me, "HotSwitch").findViewById(R.id.tv_dialog_sure));
        // Confirming stores the hot switch as "0" in UserInfoUtils.
        idleUntil("kankan closed", () -> "0".equals(UserInfoUtils.getInstance().getHotSwitch()));
    }

    @Test
    public void logoutFallsBackToTheDeviceGuest() {
        // The guest's serial number is kept so the logout can be checked against it.
        String guestSn = guest();
        register("13800000011", "secret1");
        assertNotEquals(guestSn, UserInfoUtils.getInstance().getUserSn());

        MyActivity me = launch(MyActivity.class);
        idleUntil("the logout row", () -> me.findViewById(R.id.ll_log_out).getVisibility() == View.VISIBLE);
        click(me, R.id.ll_log_out);
        click(dialog(me, "logOut").findViewById(R.id.tv_dialog_sure));
        // Confirming logout closes Me and restores the guest: its serial number comes back and
        // isLogin turns false.
        idleUntil("the guest again", me::isFinishing);
        assertEquals(guestSn, UserInfoUtils.getInstance().getUserSn());
        assertFalse(UserInfoUtils.getInstance().isLogin());
    }

    @Test
    public void tokenLossOpensLoginWhoseBackLeavesTheApp() {
        // A second open screen, so the test can check that back on the login screen closes it as
        // well.
        RegisterActivity other = launch(RegisterActivity.class);
        MyActivity me = launch(MyActivity.class); // no session saved: the stand-in answers U0002
        idleUntil("the screen to close", me::isFinishing);
        // Me closes itself and starts LoginActivity with ISTOKENLOSE set to true.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ISTOKENLOSE", false));

        // The login screen is built from that exact intent so it receives the flag.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.onBackPressed();
        // With the flag set, back finishes both the login screen and the RegisterActivity opened
        // earlier.
        assertTrue(screen.isFinishing() && other.isFinishing());
    }
}
