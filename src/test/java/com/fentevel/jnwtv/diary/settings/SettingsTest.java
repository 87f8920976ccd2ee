/*
 * Drives the screens opened from Me, and the lock rules behind them, through Robolectric, calling
 * the API directly to set up data and to check what the screens saved. ok blocks on each Flowable,
 * fails unless the answer's code is "0" and returns its body, while map turns alternating
 * key/value strings into request parameters. The tests change accounts by calling login between
 * API calls. publicDiaries leaves its book id in bookId for later calls. Lock tests first call
 * lockedWith, which sets both the server's hash and the local lock settings. They then open the
 * lock screen in a given mode with lockScreen and enter codes with type, which runs the main
 * looper so the screen's answer is visible at once.
 */
package com.fentevel.jnwtv.diary.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.boson.mylibrary.utils.EncryptUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.Bean;
import com.fentevel.jnwtv.diary.common.bean.user.UserInfo;
import com.fentevel.jnwtv.diary.common.network.api.ApiService;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.my.activity.AboutUsActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.CombinationLockActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.CombinationLockSettingActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.FeedBackActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyCollectActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.MyMessageActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.RemindActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.fentevel.jnwtv.diary.kankan.KanKanTest.pull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remind, collections, messages, app lock, feedback and about, from the Me screen. */
public class SettingsTest extends AppTest {
    /**
     * The number bindPhone binds and the key under which SMS codes are looked up in the server
     * store.
     */
    private static final String PHONE = "13800000001";
    /**
     * Set only by publicDiaries, so any test that follows or renames the book must call it first.
     */
    private String bookId;

    // ---- as a user reaches them from Me ----

    @Test
    public void remindIsSavedAndMeShowsIt() {
        login("me");
        MyActivity me = me();
        RemindActivity remind = (RemindActivity) open(me, R.id.ll_remind_to_write);
        // 21:00 is what the screen shows before anything is changed.
        assertTrue(texts(root(remind)).contains("21:00"));
        // Turning the switch on is what makes the saved RemindSwitch "1" at the end.
        remind.findViewById(R.id.sb_remind).performClick();
        remind.findViewById(R.id.ll_remind_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        // Hour wheel first, minute wheel second, in the order views finds them. Index 3 on the
        // minute wheel comes out as 45 in the assertion below.
        wheels.get(0).setValue(9);
        wheels.get(1).setValue(3);
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("09:45", ((TextView) remind.findViewById(R.id.tv_remind_time)).getText().toString());
        // The toolbar text saves the remind and finishes the screen.
        remind.findViewById(R.id.tv_toolbar_right_text).performClick();
        idleUntil("the remind saved", remind::isFinishing);
        // Me must pick up the new time without being relaunched.
        idleUntil("Me showing the new time", () -> "09:45".equals(((TextView) me.findViewById(R.id.tv_remind_time)).getText().toString()));
        assertEquals("1", ok(api().getUserInfo(map())).getUserInfo().getRemindSwitch());
    }

    @Test
    public void collectionsOpenPraiseRenameAndRemove() throws Exception {
        // Logs in as the other user, so the follow and collect below must come after logging back
        // in as "me".
        List<String> diaries = publicDiaries(1);
        login("me");
        ok(api().diarybookcollect(map("dbiId", bookId, "action", "1")));
        ok(api().diarycollect(map("diId", diaries.get(0), "action", "1")));
        MyCollectActivity collect = (MyCollectActivity) open(me(), R.id.ll_my_collection);
        RecyclerView list = collect.findViewById(R.id.recycler_view);
        // 第1天 is the collected diary and 旅行 the followed book; both rows must be there before
        // taps.
        idleUntil("both collections", () -> texts(list).containsAll(Arrays.asList("第1天", "旅行")));

        row(list, 0).findViewById(R.id.ll_like).performClick(); // the diary, collected last, comes first
        // Praising the diary must raise its shown count to 1.
        idleUntil("the praise counted", () -> texts(row(list, 0)).contains("1"));

        row(list, 1).findViewById(R.id.iv_change_name).performClick();
        rename(collect, "我的旅行");
        // Renaming goes through the changeDiaryName dialog that rename fills in.
        idleUntil("the new name", () -> texts(list).contains("我的旅行"));

        row(list, 0).findViewById(R.id.iv_delete).performClick();
        idleUntil("the diary removed", () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        // The server must agree that only the book is left.
        assertEquals(1, ok(api().getCollect(map("pageNow", "1"))).getCollections().size());

        // Only the started intent is checked; the book screen itself is not built.
        row(list, 0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.fentevel.jnwtv.diary.controller.takelook.TakeLookActivity", next.getComponent().getClassName());

        ok(api().diarybookcollect(map("dbiId", bookId, "action", "2"))); // unfollowed elsewhere, then a pull to refresh
        pull(collect.findViewById(R.id.swipe_refresh_layout));
        idleUntil("the list emptied", () -> ((BaseQuickAdapter) list.getAdapter()).getData().isEmpty());
    }

    /** A followed book's new diary opened from collections clears the dot on Me. */
    @Test
    public void readingAFollowedBooksNewDiaryClearsTheCollectionsDot() {
        publicDiaries(1);
        login("me");
        ok(api().diarybookcollect(map("dbiId", bookId, "action", "1")));
        // The other user adds a diary after "me" follows the book, which is what should raise the
        // collections dot.
        login("other");
        ok(api().saveEditor(map("dbiId", bookId, "dlpId", "1", "diaryContext", "新的一天")));
        login("me");
        MyActivity me = me();
        View dot = me.findViewById(R.id.iv_my_collect_red_dot);
        idleUntil("the collections red dot", () -> dot.getVisibility() == View.VISIBLE);
        MyCollectActivity collect = (MyCollectActivity) open(me, R.id.ll_my_collection);
        RecyclerView list = collect.findViewById(R.id.recycler_view);
        idleUntil("the followed book", () -> texts(list).contains("旅行"));
        // Row 0 is the followed book; tapping it opens the reader on its newest diary.
        row(list, 0).performClick();
        Activity reader = startNext();
        idleUntil("the newest diary read", () -> ((ViewPager) reader.findViewById(R.id.view_pager)).getAdapter() != null);
        // Delivers the collections screen's result to Me as if back were pressed; the dot is then
        // expected gone and the server's collect message count zero.
        shadowOf(me).receiveResult(collect.getIntent(), Activity.RESULT_CANCELED, null);
        idleUntil("the dot cleared", () -> dot.getVisibility() == View.GONE);
        assertEquals(0, ok(api().getMsgCount(map())).getCollectMsgCount());
    }

    @Test
    public void messagesShowWhatOthersDid() {
        login("me");
        ok(api().openkeywordswitch(map()));
        // accessRight "3", as publicDiaries uses for a public book, so the other user can praise
        // and follow it.
        String book = ok(api().savebookinfo(map("diaryBookName", "我的书", "accessRight", "3", "dbciId", "1"))).diaryBookInfo.dbiId;
        String diary = ok(api().saveEditor(map("dbiId", book, "dlpId", "1", "diaryContext", "今天"))).diaryInfo.diId;
        login("other");
        // A praise and a follow from the other user give exactly the two messages expected below.
        ok(api().diarypraise(map("diId", diary, "action", "1")));
        ok(api().diarybookcollect(map("dbiId", book, "action", "1")));
        login("me");
        MyActivity me = me();
        idleUntil("the message red dot", () -> me.findViewById(R.id.iv_my_message_red_dot).getVisibility() == View.VISIBLE);
        MyMessageActivity messages = (MyMessageActivity) open(me, R.id.ll_my_message);
        idleUntil("two messages", () -> texts(root(messages)).containsAll(Arrays.asList("赞了你的日记", "关注了你的日记本《我的书》")));
    }

    @Test
    public void lockIsTurnedOnWithACodeEnteredTwice() {
        login("me");
        // A bound phone is needed, since setup without one sends the code to BindPhoneActivity
        // instead of saving it.
        bindPhone();
        CombinationLockActivity lock = (CombinationLockActivity) open(me(), R.id.ll_my_combination_lock);
        // Tapping the switch opens the setup screen, which asks for the code twice.
        CombinationLockSettingActivity setting = (CombinationLockSettingActivity) open(lock, R.id.sb_my_switch_combination_lock);
        type(setting, "1357");
        assertTrue(texts(root(setting)).contains("请再次输入组合密码"));
        type(setting, "1357");
        idleUntil("the code saved", setting::isFinishing);
        assertTrue(((android.widget.Switch) lock.findViewById(R.id.sb_my_switch_combination_lock)).isChecked());
        assertTrue(AppSetting.getCombinationLockState());
        // The server keeps the EncryptUtils hash of the code, not the code itself.
        assertEquals(EncryptUtils.getMd5PasswordByAppLock("1357"), ok(api().querypwd(map())).getLockPwd());
        // A separately built lock screen is taken through its whole life; once destroyed it must
        // no longer be an EventBus subscriber.
        ActivityController<CombinationLockActivity> left = Robolectric.buildActivity(CombinationLockActivity.class).setup();
        left.pause().stop().destroy(); // left with back
        assertFalse("a closed lock screen gets no more lock events", EventBus.getDefault().isRegistered(left.get()));
    }

    @Test
    public void feedbackIsSent() {
        login("me");
        FeedBackActivity feedback = (FeedBackActivity) open(me(), R.id.ll_feed_back);
        View send = feedback.findViewById(R.id.tv_toolbar_right_text);
        send.performClick();
        // An empty feedback is refused with a toast and the screen stays open.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望能导出日记");
        send.performClick();
        idleUntil("the feedback sent", feedback::isFinishing);
        assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        login("me");
        AboutUsActivity about = (AboutUsActivity) open(me(), R.id.ll_about_us);
        assertTrue(texts(root(about)).containsAll(Arrays.asList("Diary", "版本 1.0.0")));
    }

    // ---- the rules they rest on ----

    @Test
    public void collectionPagingEndsAfterTheLastPage() {
        List<String> diaries = publicDiaries(11);
        login("me");
        for (String id : diaries) ok(api().diarycollect(map("diId", id, "action", "1")));
        MyCollectActivity collect = launch(MyCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.recycler_view);
        // The last item is the load-more row, so scrolling to position 10 asks for the second
        // page.
        idleUntil("the first page", () -> list.getAdapter().getItemCount() == 11); // 10 and the load more row
        list.scrollToPosition(10);
        // 12 is the 11 diaries plus the footer row.
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        // Row 11 is now the footer, showing the end-of-list text.
        idleUntil("the end of the list", () -> list.findViewHolderForAdapterPosition(11) != null
                && texts(row(list, 11)).contains("没有更多了"));
    }

    @Test
    public void lockSetupRefusesAMismatchAndWantsABoundPhone() {
        login("me");
        AppSetting.setCombinationLockState(true); // as the switch leaves it when it opens the setup
        CombinationLockSettingActivity setting = lockScreen(CombinationLockSettingActivity.TAG_COMBINATION_LOCK_CREATE);
        type(setting, "1357");
        // A second entry that differs is refused and the screen returns to the first prompt.
        type(setting, "2468");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(root(setting)).contains("请输入4位组合密码"));
        type(setting, "1357");
        type(setting, "1357");
        // With no phone bound, matching codes lead to BindPhoneActivity carrying the code in an
        // extra instead of being saved.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.fentevel.jnwtv.diary.controller.my.activity.BindPhoneActivity", next.getComponent().getClassName());
        assertEquals("1357", next.getStringExtra("Tag_BindPhone_Location"));
        // Nothing reached the server, so its stored code is still empty.
        assertEquals("", ok(api().querypwd(map())).getLockPwd());
    }

    @Test
    public void theTenthFailureLocksOutForFiveMinutes() {
        login("me");
        lockedWith("1357");
        CombinationLockSettingActivity verify = lockScreen(CombinationLockSettingActivity.TAG_COMBINATION_LOCK_VERIFY);
        // Ten wrong codes in a row start the cooldown.
        for (int i = 0; i < 10; i++) type(verify, "0000");
        assertEquals("组合密码错误", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.tv_toolbar_right_text).performClick(); // "forgot", then cancel
        // Idling lets the DialogFragment commit so it can be found by tag; cancelling leaves the
        // lock screen as it was.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v4.app.DialogFragment) verify.getSupportFragmentManager().findFragmentByTag("CommonDialog"))
                .getDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        type(verify, "1357");
        // Even the right code is refused during the cooldown, and the screen stays open.
        assertEquals("错误次数过多，请5分钟后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // Moves the stored time back by 300001 ms, one past five minutes of 300000 ms, so the next
        // check finds the cooldown over.
        AppSetting.setCombinationLockCoolingTime(AppSetting.getCombinationLockCoolingTime() - 300001); // five minutes pass
        type(verify, "1357");
        assertTrue(verify.isFinishing());
    }

    @Test
    public void theLockComesBackOnlyAfterFiveMinutesAway() {
        login("me");
        lockedWith("1357");
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class).setup();
        // Marking the process cached before stopping is what counts as leaving the app.
        background(true);
        about.pause().stop();
        background(false);
        about.restart().start().resume();
        // Coming back at once, well under five minutes, starts no lock screen.
        assertNull("no lock within five minutes", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppSetting.setCombinationLockCoolingTime(AppSetting.getCombinationLockCoolingTime() - 300001); // five minutes in the app
        // Five minutes spent inside the app without leaving also starts no lock screen.
        about.pause().resume();
        assertNull("no lock while in the app", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        background(true);
        about.pause().stop();
        // Five minutes pass while away, so the return must show the lock in verify mode.
        AppSetting.setCombinationLockCoolingTime(AppSetting.getCombinationLockCoolingTime() - 300001);
        background(false);
        about.restart().start().resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CombinationLockSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CombinationLockSettingActivity.TAG_COMBINATION_LOCK_VERIFY, next.getStringExtra(CombinationLockSettingActivity.TAG_COMBINATION_LOCK));
    }

    @Test
    public void forgotSendsATemporaryCodeThatOpensTheLock() {
        login("me");
        lockedWith("1357");
        CombinationLockSettingActivity verify = lockScreen(CombinationLockSettingActivity.TAG_COMBINATION_LOCK_VERIFY);
        // The toolbar text is "forgot"; confirming its dialog drops the local code and sends an
        // SMS code.
        verify.findViewById(R.id.tv_toolbar_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((android.support.v4.app.DialogFragment) verify.getSupportFragmentManager().findFragmentByTag("CommonDialog")).getDialog();
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
        idleUntil("the local code dropped", () -> AppSetting.getCombinationLockPWD().isEmpty());
        // Reads the code the server store holds for PHONE under "lock".
        String code = server.store.smsCode(PHONE, "lock");
        type(verify, code);
        // With no local code, the typed code is checked against the server's hash and opens the
        // lock.
        idleUntil("the lock opened by the server's hash", verify::isFinishing);
        // The accepted code is stored as the new local code.
        assertEquals(code, AppSetting.getCombinationLockPWD());
    }

    @Test
    public void withNoLocalCodeTheServersHashTurnsOffAndChanges() {
        login("me");
        lockedWith("1357");
        AppSetting.setCombinationLockPWD(""); // as "forgot" leaves it

        CombinationLockActivity lock = launch(CombinationLockActivity.class);
        // Changing first asks for the old code; with the local one empty it is checked against the
        // server's hash.
        CombinationLockSettingActivity change = (CombinationLockSettingActivity) open(lock, R.id.ll_my_combination_lock_change);
        type(change, "1357");
        idleUntil("the old code accepted", change::isFinishing);
        // Once the old code is accepted, the setup screen is started again in create mode for the
        // new code.
        assertEquals(CombinationLockSettingActivity.TAG_COMBINATION_LOCK_CREATE, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra(CombinationLockSettingActivity.TAG_COMBINATION_LOCK));

        // Cleared again so turning the lock off is also checked without a local code.
        AppSetting.setCombinationLockPWD("");
        CombinationLockSettingActivity off = (CombinationLockSettingActivity) open(lock, R.id.sb_my_switch_combination_lock);
        type(off, "1357");
        idleUntil("the lock turned off", off::isFinishing);
        assertFalse(AppSetting.getCombinationLockState());
        assertFalse(((android.widget.Switch) lock.findViewById(R.id.sb_my_switch_combination_lock)).isChecked());
    }

    // ---- helpers ----

    private static ApiService api() {
        // The tests switch accounts only by calling login between calls on this service.
        return BasePresenter.getApiService();
    }

    private static <T> T ok(Flowable<Bean<T>> call) {
        // Waits for the first answer; the assertion shows the server's desc if the code is not
        // "0".
        Bean<T> answer = call.blockingFirst();
        assertEquals(answer.getDesc(), "0", answer.getCode());
        return answer.getResponseBody();
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Keys and values must come in pairs: map("a", "1", "b") reaches kv[3] and throws.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A WeChat account of the stand-in, saved as the app saves its logged-in user. */
    private static UserInfo login(String code) {
        // The code string picks the account, so "me" and "other" give two different users.
        UserInfo user = ok(api().loginByWeChat(map("authorizationCode", code))).getUserInfo();
        // Saving here makes the app see this user as logged in.
        UserInfoUtils.getInstance().saveUserInfo(user);
        return user;
    }

    private void bindPhone() {
        ok(api().sendCaptcha(map("phoneNumber", PHONE, "action", "3")));
        // The captcha is sent and read back under action "3", then the phone is also saved locally
        // for the screens.
        ok(api().bindPhone(map("phoneNumber", PHONE, "mobileCode", server.store.smsCode(PHONE, "3"))));
        UserInfoUtils.getInstance().savePhoneNumber(PHONE);
    }

    /** Another user's public book "旅行" with a diary on each of the last n days; their ids, newest first. */
    private List<String> publicDiaries(int n) {
        login("other");
        ok(api().openkeywordswitch(map()));
        bookId = ok(api().savebookinfo(map("diaryBookName", "旅行", "accessRight", "3", "dbciId", "1"))).diaryBookInfo.dbiId;
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= n; i++)
            ids.add(ok(api().saveEditor(map("dbiId", bookId, "dlpId", "1", "diaryDt", LocalDate.now().minusDays(i).toString(), "diaryContext", "第" + i + "天"))).diaryInfo.diId);
        return ids;
    }

    /** The lock on with a code, as a finished setup leaves it. */
    private void lockedWith(String code) {
        bindPhone();
        // The server gets the hash while the local settings get the plain code and the lock turned
        // on.
        ok(api().updatepwd(map("lockPwd", EncryptUtils.getMd5PasswordByAppLock(code))));
        AppSetting.setCombinationLockState(true);
        AppSetting.setCombinationLockPWD(code);
    }

    private static CombinationLockSettingActivity lockScreen(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombinationLockSettingActivity.class);
        intent.putExtra(CombinationLockSettingActivity.TAG_COMBINATION_LOCK, tag);
        // The tag extra chooses the mode: create sets a new code and verify checks one.
        return launch(CombinationLockSettingActivity.class, intent);
    }

    private static void type(Activity lockScreen, String code) {
        ((EditText) lockScreen.findViewById(R.id.piv_my_input_password)).setText(code);
        // Setting the text makes the screen check the code; idling runs its posted work, so
        // toasts, prompts and finishing show on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void background(boolean away) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.pkgList = new String[]{process.processName};
        // Cached importance stands for the app in the background and foreground importance for it
        // in front.
        process.importance = away ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the process list the ActivityManager reports with this one entry.
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private static MyActivity me() {
        MyActivity me = launch(MyActivity.class);
        // A non-empty remind time means Me has loaded the user info, so later assertions see real
        // values.
        idleUntil("Me's user info", () -> !((TextView) me.findViewById(R.id.tv_remind_time)).getText().toString().isEmpty());
        return me;
    }

    /** Taps a view and builds the screen the app then starts. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // peek leaves the intent queued so startNext can build that screen.
        idleUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return startNext();
    }

    private void rename(AppCompatActivity screen, String name) {
        // Idling commits the dialog fragment so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("changeDiaryName")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(name);
        dialog.findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View row(RecyclerView list, int position) {
        // Throws if the position is not laid out, so callers wait or scroll first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first, parent before children, so matches come in layout order; the time picker's
     * wheels are found this way.
     */
    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        return out;
    }
}
