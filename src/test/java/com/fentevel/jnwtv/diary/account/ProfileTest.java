/*
 * Tests the profile screen, MyInfoActivity, reached from Me's header: changing the nick name and
 * head picture, the four keyword rows with their typed input dialogs, binding and unbinding phone
 * and WeChat, and binding a phone from the combination lock setup. Dialogs are found by fragment
 * tag with AccountSteps.dialog, and answer fills a dialog's text field and confirms it. Results
 * are checked on the screen, in UserInfoUtils and AppSetting, and by opening the profile a second
 * time.
 */
package com.fentevel.jnwtv.diary.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.my.activity.BindPhoneActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.CombinationLockActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyInfoActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.UserHeadCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and bind phone, and the rules they rest on.
 */
public class ProfileTest extends AccountSteps {

    /** MyInfoActivity as Me's header row opens it. */
    private MyInfoActivity profile() {
        // Me must show its "ID: " line before its header row opens the profile for an account.
        MyActivity me = launch(MyActivity.class);
        idleUntil("Me", () -> text(me, R.id.tv_user_id).startsWith("ID: "));
        click(me, R.id.ll_user_info);
        MyInfoActivity info = (MyInfoActivity) startNext();
        // The list must hold 4 keyword rows before the profile is returned; tests address them as
        // rows 0 to 3.
        idleUntil("the keywords", () -> ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4);
        return info;
    }

    /**
     * Writes text into the dialog's input field and taps its sure button, which also idles the
     * main looper.
     */
    private static void answer(View dialog, String text) {
        ((TextView) dialog.findViewById(R.id.et_dialog_content)).setText(text);
        click(dialog.findViewById(R.id.tv_dialog_sure));
    }

    @Test
    public void profileChangesNickAndHeadPicture() {
        register("13800000030", "secret1");
        MyInfoActivity info = profile();
        click(info, R.id.ll_nick_name);
        // The nick dialog under tag "editNickName" is answered, and the wait lasts until the
        // screen shows the new nick.
        answer(dialog(info, "editNickName"), "小树");
        idleUntil("the new nick", () -> "小树".equals(text(info, R.id.tv_nick_name)));

        // Both storage permissions are granted before the head row is tapped, so the screen
        // already holds them when a photo is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.rl_head);
        click(dialog(info, "PhotoSelectDialog").findViewById(R.id.photo));
        IntentForResult toCrop = shadowOf(info).getNextStartedActivityForResult();
        // Choosing a photo starts the crop screen for a result under
        // REQUEST_CODE_SELECT_USER_HEAD_IMG.
        assertEquals(MyInfoActivity.REQUEST_CODE_SELECT_USER_HEAD_IMG, toCrop.requestCode);
        // The crop screen is built from that intent, and it in turn starts an ACTION_PICK for the
        // gallery.
        UserHeadCropActivity crop = Robolectric.buildActivity(UserHeadCropActivity.class, toCrop.intent).setup().get();
        IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // the gallery answers with a picture of the device
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/server/images/cover1.png"))));
        click(crop, R.id.tv_sure);
        assertTrue(crop.isFinishing());
        // Confirming the crop finishes it with a result whose "TARGET_IMAGE" extra names a file
        // that exists.
        assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("TARGET_IMAGE")).isFile());

        // Clearing old toasts means the wait below can only match a toast raised by this upload.
        ShadowToast.reset();
        // The crop's result code and intent go back to the profile as the result of its original
        // request, which starts the upload.
        shadowOf(info).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idleUntil("the uploaded head", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void keywordsAreSavedByInputTypeAndANumberOutOfBoundsIsRefused() {
        register("13800000033", "secret1");
        MyInfoActivity info = profile();
        RecyclerView list = info.findViewById(R.id.recycler_view);

        click(row(list, 1)); // 年龄: 1 to 120
        // 150 lies outside 1 to 120, so a toast refuses it and the same "numberInput2" dialog
        // stays open for the next answer.
        answer(dialog(info, "numberInput2"), "150");
        assertEquals("数值可填写范围为1至120", ShadowToast.getTextOfLatestToast());
        answer(dialog(info, "numberInput2"), "30");
        // row lays the list out again on each call, so the check sees the row as refreshed.
        idleUntil("the age", () -> "30".equals(text(row(list, 1), R.id.tv_user_input)));

        click(row(list, 0));
        answer(dialog(info, "textInput1"), "园丁");
        click(row(list, 2));
        // The "selectInput3" dialog's view is itself a RecyclerView; its row 1 is the choice later
        // shown as "女".
        click(row((RecyclerView) dialog(info, "selectInput3"), 1));
        click(row(list, 3));
        // DatePicker months count from 0, so the date set next, month 0 day 2 of 2000, shows as
        // "2000-01-02".
        View date = dialog(info, "choiceTime4");
        ((DatePicker) date.findViewById(R.id.dp_date)).updateDate(2000, 0, 2);
        click(date.findViewById(R.id.tv_dialog_sure));
        idleUntil("the keywords saved", () -> "园丁".equals(text(row(list, 0), R.id.tv_user_input))
                && "女".equals(text(row(list, 2), R.id.tv_user_input)) && "2000-01-02".equals(text(row(list, 3), R.id.tv_user_input)));

        // the stand-in keeps them: a new visit shows them again
        RecyclerView again = profile().findViewById(R.id.recycler_view);
        // Rows 1 and 2 read the same on a fresh profile, so the values were kept by the server and
        // not only on screen.
        assertEquals("30", text(row(again, 1), R.id.tv_user_input));
        assertEquals("女", text(row(again, 2), R.id.tv_user_input));
    }

    @Test
    public void bindingWeChatLetsThePhoneGoButTheLastWayInCannotBeUnbound() {
        register("13800000031", "secret1");
        MyInfoActivity info = profile();
        click(info, R.id.ll_phone);
        // With only a phone way in, the phone dialog's second button reads "取消", so the phone can
        // only be changed.
        assertEquals("取消", text(dialog(info, "changeBind1"), R.id.tv_dialog_cancel)); // change only
        click(dialog(info, "changeBind1").findViewById(R.id.tv_dialog_cancel));

        click(info, R.id.ll_wechat);
        // The answer carries the "wechat_authorize_diary" state, which binds WeChat to the open
        // account instead of logging in.
        weChatAnswers("wechat_authorize_diary", "wx-code-31");
        idleUntil("WeChat bound", () -> text(info, R.id.tv_wechat).startsWith("微信用户"));

        click(info, R.id.ll_phone);
        View d = dialog(info, "changeBind1");
        // Once WeChat is bound too, the same button reads "解除绑定" and unbinds the phone, after
        // which the phone line is empty.
        assertEquals("解除绑定", text(d, R.id.tv_dialog_cancel));
        click(d.findViewById(R.id.tv_dialog_cancel));
        idleUntil("the phone unbound", () -> text(info, R.id.tv_phone).isEmpty());

        click(info, R.id.ll_wechat);
        // With the phone gone WeChat is the last way in, so its dialog offers only "取消".
        assertEquals("取消", text(dialog(info, "changeBind2"), R.id.tv_dialog_cancel));
    }

    @Test
    public void bindPhoneFromTheLockSetupStoresTheLock() {
        // The account comes from a WeChat login, so it starts with no phone bound.
        loginByWeChat("wx-code-32");
        CombinationLockActivity lock = launch(CombinationLockActivity.class);
        click(lock, R.id.sb_my_switch_combination_lock);
        Activity setting = startNext();
        type(setting, R.id.piv_my_input_password, "1234");
        type(setting, R.id.piv_my_input_password, "1234");
        // The password is typed twice on the setting screen, and the screen started next is
        // BindPhoneActivity.
        BindPhoneActivity bind = (BindPhoneActivity) startNext();

        type(bind, R.id.et_phone_number, "13800000032");
        click(bind, R.id.tv_captcha);
        // A bind-phone code is stored under kind "3".
        idleUntil("the SMS", () -> server.store.smsCode("13800000032", "3") != null);
        type(bind, R.id.et_write_captcha, server.store.smsCode("13800000032", "3"));
        click(bind, R.id.tv_next);
        // Only once binding finishes are the phone, the lock password "1234", the checked switch
        // and the stored lock state all in place.
        idleUntil("the lock stored", bind::isFinishing);
        assertEquals("13800000032", UserInfoUtils.getInstance().getPhoneNumber());
        assertEquals("1234", AppSetting.getCombinationLockPWD());
        assertTrue(((Switch) lock.findViewById(R.id.sb_my_switch_combination_lock)).isChecked());
        assertTrue(AppSetting.getCombinationLockState());
    }
}
