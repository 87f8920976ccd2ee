/*
 * Tests diary books from the main screen's header list: making a book, renaming it with an
 * uploaded cover, deleting it, the second warning for a book that holds diaries, a refused storage
 * permission, the login demand for public books, and the keyword switch a public book needs.
 * mainAsGuest goes through the splash's device login, while main relaunches MainActivity so a
 * fresh load shows what the server kept. openEditor opens a book's editor from the header,
 * writeDiary writes straight through the app's API client, and answer plays back a permission
 * result. Dialogs are found by fragment tag, and started screens are read from Robolectric's
 * queues.
 */
package com.fentevel.jnwtv.diary.books;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.bean.userdiarylist.UserDiaryListModel;
import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.editdaily.EditDailyActivity;
import com.fentevel.jnwtv.diary.controller.editdaily.adapter.EditDailyAdapter;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.login.activity.LoginActivity;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.main.adapter.MainHeadViewAdapter;
import com.fentevel.jnwtv.diary.controller.my.activity.MyInfoActivity;
import com.fentevel.jnwtv.diary.controller.permissions.PermissionsSelectActivity;
import com.fentevel.jnwtv.diary.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Diary books made, changed and removed from the main screen; access rights and the delete warning. */
public class BooksTest extends AppTest {

    /** A guest through the splash's device login, then the main screen with its books loaded. */
    static MainActivity mainAsGuest() {
        // The splash has to produce both a user token and a stored config before the main screen
        // can load books.
        launch(LaunchActivity.class);
        idleUntil("device login and config", () -> !TextUtils.isEmpty(UserInfoUtils.getInstance().getUserToken())
                && AppSetting.getConfig(RuntimeEnvironment.getApplication()) != null);
        // The splash's fade-in and countdown run out here, or its start of the next screen comes mid-test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // main drains the screens the splash started, so later checks see only starts the test
        // triggers.
        return main();
    }

    static MainActivity main() {
        MainActivity main = launch(MainActivity.class);
        // After the header's adapter is set, the loop below pops every activity started so far, so
        // later reads of started activities begin with what the test itself triggers.
        idleUntil("books", () -> head(main).getAdapter() != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    static RecyclerView head(Activity main) {
        return main.findViewById(R.id.headRecyclerView);
    }

    /** Writes a diary through the app's own client, as the editor does. */
    static String writeDiary(String dbiId, String day) {
        // The body holds the book id, the day and fixed content; the call blocks for the first
        // response and returns the new diary's diId.
        Map<String, String> body = new HashMap<>();
        body.put("dbiId", dbiId);
        body.put("dlpId", "1");
        body.put("diaryDt", day);
        body.put("diaryContext", "今天");
        return BasePresenter.getApiService().saveEditor(body).blockingFirst().getResponseBody().diaryInfo.diId;
    }

    static String firstBook(MainActivity main) {
        // The first entry of the header's data; get(0) throws on an empty list.
        return ((MainHeadViewAdapter) head(main).getAdapter()).getData().get(0).dbiId;
    }

    private static String firstBookName(MainActivity main) {
        return ((MainHeadViewAdapter) head(main).getAdapter()).getData().get(0).diaryBookName;
    }

    static void click(Activity a, int id) {
        // After the tap, idleUntil runs with a condition that is already true, giving pending
        // main-looper work a chance to run.
        a.findViewById(id).performClick();
        idleUntil("click", () -> true);
    }

    static DialogFragment dialog(FragmentActivity a, String tag) {
        // The wait lasts until a fragment exists under the tag; the cast then assumes it is a
        // DialogFragment.
        idleUntil("dialog " + tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a book in the main screen's header (expanding it first): the selected one opens its editor, "+" a new one. */
    static EditDailyActivity openEditor(MainActivity main, int position) {
        RecyclerView head = head(main);
        // A hidden header is opened by tapping open_image and letting one second of animation
        // pass, or no view holders would exist.
        if (head.getVisibility() != View.VISIBLE) {
            main.findViewById(R.id.open_image).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idleUntil("the header", () -> head.findViewHolderForAdapterPosition(position) != null);
        // Tapping the entry starts the editor: the last position is "+" for a new book, any other
        // the book at that position.
        head.findViewHolderForAdapterPosition(position).itemView.performClick();
        EditDailyActivity edit = (EditDailyActivity) startNext();
        // More than one child means the cover list has loaded beyond its "+" item.
        idleUntil("covers", () -> ((RecyclerView) edit.findViewById(R.id.recycler_view)).getChildCount() > 1);
        return edit;
    }

    /** The "+" cover: a picture chosen in the gallery picker (its part is the Uri it answers with) and uploaded. */
    private static void uploadCover(EditDailyActivity edit, RecyclerView covers) {
        // With the read permission granted, tapping cover 0 opens the picker without a permission
        // question.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil("the picker", () -> true);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        File picture = new File(edit.getCacheDir(), "mine.png");
        try {
            // Files.copy refuses an existing target, so a second call within one test ends in an
            // AssertionError.
            Files.copy(new File("stubs/server/images/head.png").toPath(), picture.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The picker's result carries one Uri under MatisseActivity.EXTRA_RESULT_SELECTION, as the
        // picker returns a selection.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(picture)))));
        String uploading = edit.getString(R.string.photo_update_state);
        // The upload is done once the latest dialog exists, is no longer showing, and its content
        // held the photo_update_state text.
        idleUntil("the upload", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).contains(uploading));
    }

    /** The person's answer to the permission the screen asked for last, as the permission screen hands it back. */
    public static void answer(Activity screen, int result) {
        // The last request holds the asked permission names and request code; the answer repeats
        // the names with one result each call.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Activity's own dispatchRequestPermissionsResult is called by reflection, so the screen
        // gets the answer through its usual permission callback.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
        idleUntil("the answer", () -> true);
    }

    /** Whether the screen started the gallery picker (MatisseActivity) for a result. */
    public static boolean pickerStarted(Activity screen) {
        // Every queued start-for-result is popped until a MatisseActivity start is found, so a
        // false result leaves the queue empty.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            if (s.intent.getComponent() != null && MatisseActivity.class.getName().equals(s.intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void createEditAndDeleteABook() {
        MainActivity main = mainAsGuest();
        // The last header position is "+", so this opens the editor for a new book, which shows
        // "共0篇".
        EditDailyActivity edit = openEditor(main, head(main).getAdapter().getItemCount() - 1);
        assertEquals("共0篇", ((TextView) edit.findViewById(R.id.number_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.title_edit)).setText("旅行");
        ((RecyclerView) edit.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // The right toolbar text saves the book; the new book becomes the one the main title
        // shows.
        click(edit, R.id.tv_toolbar_right_text);
        idleUntil("shown on the main screen", () -> "旅行".equals(title(main)));
        assertTrue(edit.isFinishing());
        // A new book is "私密" unless another permission is chosen.
        assertEquals("私密", ((TextView) main.findViewById(R.id.status)).getText().toString());
        // The header count includes "+": the guest's one book and "+" make 2, and the new book
        // makes 3, here after a fresh load.
        assertEquals("the stand-in keeps it", 3, head(main()).getAdapter().getItemCount());

        EditDailyActivity renaming = openEditor(main, 0);
        EditText name = renaming.findViewById(R.id.title_edit);
        assertEquals("旅行", name.getText().toString());
        RecyclerView covers = renaming.findViewById(R.id.recycler_view);
        // The cover tapped at position 2 is remembered by its key "cover2.png".
        assertEquals("cover2.png", ((EditDailyAdapter) covers.getAdapter()).selectKey);
        name.setText("远行");
        uploadCover(renaming, covers);
        click(renaming, R.id.tv_toolbar_right_text);
        idleUntil("renamed", () -> "远行".equals(title(main)));
        UserDiaryListModel.DiaryBooksEntity book = ((MainHeadViewAdapter) head(main).getAdapter()).getData().get(0);
        // The uploaded picture replaces cover2 and serves as both the cover and the background
        // URL.
        assertFalse(book.diaryBookCoverImgUrl.endsWith("cover2.png"));
        assertEquals("the upload is cover and background", book.diaryBookCoverImgUrl, book.diaryBookBackgroundImgUrl);

        EditDailyActivity deleting = openEditor(main, 0);
        // A book with no diaries is deleted after a single "aCommonAlertDialog".
        click(deleting, R.id.tv_toolbar_delete_text);
        dialog(deleting, "aCommonAlertDialog").getView().findViewById(R.id.tv_dialog_sure).performClick();
        idleUntil("dropped from the header", () -> head(main).getAdapter().getItemCount() == 2);
        // After the deletion the title shows whichever book is now first in the header.
        assertEquals("the header shows the book now selected", firstBookName(main), title(main));
        assertTrue(deleting.isFinishing());
        // A fresh load also shows the guest's book plus "+".
        assertEquals(2, head(main()).getAdapter().getItemCount());

        EditDailyActivity last = openEditor(main, 0);
        click(last, R.id.tv_toolbar_delete_text);
        dialog(last, "aCommonAlertDialog").getView().findViewById(R.id.tv_dialog_sure).performClick();
        // Deleting the last book leaves only "+" in the header, and the day list below is emptied
        // too.
        idleUntil("no book left", () -> head(main).getAdapter().getItemCount() == 1);
        assertEquals("the deleted book's days go too", 0, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aDeniedStoragePermissionOpensNoCoverPicker() {
        // Position 1 is "+" for the guest's one book; tapping cover 0 without the storage
        // permission makes the editor ask for it.
        EditDailyActivity edit = openEditor(mainAsGuest(), 1);
        ((RecyclerView) edit.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil("the question", () -> shadowOf(edit).getLastRequestedPermission() != null);
        answer(edit, PackageManager.PERMISSION_DENIED);
        // A denied answer must not start the gallery picker.
        assertFalse(pickerStarted(edit));
    }

    @Test
    public void aClosedBookEditorHearsNoMoreEvents() {
        mainAsGuest();
        ActivityController<EditDailyActivity> edit = Robolectric.buildActivity(EditDailyActivity.class).setup();
        // Running the editor through pause, stop and destroy must leave it unregistered from the
        // default EventBus.
        edit.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(edit.get()));
    }

    @Test
    public void aPublicBookAsksAGuestToLogIn() {
        // The guest's new book opens on the permission screen with the private mark visible.
        EditDailyActivity edit = openEditor(mainAsGuest(), 1);
        click(edit, R.id.permissions_linear);
        PermissionsSelectActivity select = (PermissionsSelectActivity) startNext();
        assertEquals(View.VISIBLE, select.findViewById(R.id.private_text).getVisibility());
        // The public and the anonymous rows each ask a guest to log in, and dismissing the dialog
        // changes nothing.
        for (int row : new int[]{R.id.public_linear_layout, R.id.anonymous_Linear_layout}) {
            click(select, row);
            DialogFragment alert = dialog(select, "PermissionsSelectActivity_alertToLogin");
            assertTrue(texts(alert.getView()).contains("发布公开日记，需要登录用户"));
            alert.dismiss();
        }
        // The public mark stays hidden and the editor still shows "私密".
        assertEquals(View.GONE, select.findViewById(R.id.public_text_view).getVisibility());
        assertEquals("私密", ((TextView) edit.findViewById(R.id.permissions)).getText().toString());
        click(select, R.id.public_linear_layout);
        // Confirming the login question starts LoginActivity.
        dialog(select, "PermissionsSelectActivity_alertToLogin").getView().findViewById(R.id.tv_dialog_sure).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void deletingABookWithDiariesAsksTwice() {
        String dbiId = firstBook(mainAsGuest());
        // A diary for today is written into the guest's first book, then main reloads so the
        // editor counts it as "共1篇".
        String diId = writeDiary(dbiId, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        MainActivity main = main();
        EditDailyActivity edit = openEditor(main, 0);
        assertEquals("共1篇", ((TextView) edit.findViewById(R.id.number_text)).getText().toString());
        // The second warning is cancelled on the first pass and confirmed on the second.
        for (boolean sure : new boolean[]{false, true}) {
            click(edit, R.id.tv_toolbar_delete_text);
            DialogFragment first = dialog(edit, "aCommonAlertDialog");
            first.getView().findViewById(R.id.tv_dialog_sure).performClick();
            // The second warning replaces the first under the same tag, so the wait is for a
            // different fragment.
            idleUntil("the second warning", () -> edit.getSupportFragmentManager().findFragmentByTag("aCommonAlertDialog") != first);
            DialogFragment second = dialog(edit, "aCommonAlertDialog");
            assertTrue(texts(second.getView()).contains("删除日记本将同时删除1篇日记"));
            // Until the second warning is confirmed, the book is still first in the header.
            assertEquals(dbiId, firstBook(main));
            second.getView().findViewById(sure ? R.id.tv_dialog_sure : R.id.tv_dialog_cancel).performClick();
            idleUntil("the answer", () -> edit.getSupportFragmentManager().findFragmentByTag("aCommonAlertDialog") == null);
        }
        // The confirmed deletion moves a different book to the front of the header.
        idleUntil("dropped from the header", () -> !dbiId.equals(firstBook(main)));
        Map<String, String> read = new HashMap<>();
        read.put("diId", diId);
        // Previewing the diary now answers "日记不存在或已删除", so its diary went with the book.
        assertEquals("its diary went with it", "日记不存在或已删除", BasePresenter.getApiService().priview(read).blockingFirst().getDesc());
    }

    @Test
    public void aPublicBookNeedsTheKeywordSwitch() {
        mainAsGuest();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_wechat_login);
        SendAuth.Resp wx = new SendAuth.Resp();
        wx.state = "wechat_login_diary";
        wx.code = "wx-books";
        // WXEntryActivity receives the "wechat_login_diary" answer, which logs in by WeChat so
        // public books are allowed.
        launch(WXEntryActivity.class).onResp(wx);
        idleUntil("the WeChat login", login::isFinishing);
        MainActivity main = main();
        EditDailyActivity edit = openEditor(main, head(main).getAdapter().getItemCount() - 1);
        ((EditText) edit.findViewById(R.id.title_edit)).setText("公开本");
        click(edit, R.id.permissions_linear);
        // The public row is chosen without a login question, and the editor shows "公开".
        click(startNext(), R.id.public_linear_layout);
        assertEquals("公开", ((TextView) edit.findViewById(R.id.permissions)).getText().toString());

        click(edit, R.id.tv_toolbar_right_text);
        // Saving a public book first asks through "toMyInfoKeyWords"; the keyword switch turns on,
        // and the book is not saved yet.
        DialogFragment ask = dialog(edit, "toMyInfoKeyWords");
        assertTrue(texts(ask.getView()).contains("发布公开日记需要完善更多资料"));
        idleUntil("the switch opened", UserInfoUtils.getInstance()::isOpenKeyWordSwitch);
        assertFalse("not saved yet", edit.isFinishing());
        ask.getView().findViewById(R.id.tv_dialog_sure).performClick();
        // Confirming the question opens MyInfoActivity.
        assertEquals(MyInfoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        click(edit, R.id.tv_toolbar_right_text);
        // A second save goes through and the main title shows the public book.
        idleUntil("saved as public", () -> "公开本".equals(title(main)));
        main.findViewById(R.id.open_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the header open, tapping the status opens the current book's editor, which reads it
        // back as "公开".
        click(main, R.id.status);
        EditDailyActivity again = (EditDailyActivity) startNext();
        idleUntil("the book read back", () -> "公开本".equals(((EditText) again.findViewById(R.id.title_edit)).getText().toString()));
        assertEquals("公开", ((TextView) again.findViewById(R.id.permissions)).getText().toString());
    }
}
