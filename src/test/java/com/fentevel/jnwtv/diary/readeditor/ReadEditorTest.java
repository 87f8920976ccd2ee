/*
 * Drives the diary reader and the photo viewer with Robolectric, against a server reached both
 * through the app and directly through Friend's HTTP calls. Each test logs the guest in through
 * the splash, writes diaries directly with Friend, opens the reader from the main list or through
 * ReadEditorActivity.launch from a bare host activity, and waits for a page showing a known text.
 * It then acts on that page and checks both the screen and what the server reports through
 * diary/read or diary/priview. Shared helpers find pages in the ViewPager, confirm the common
 * alert dialog, join server fields into short strings and send synthetic double taps.
 */
package com.fentevel.jnwtv.diary.readeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.common.view.photoview.PhotoView;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.fragment.ReadEditorFragment;
import com.fentevel.jnwtv.diary.demo.PhotoViewActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import static com.fentevel.jnwtv.diary.editor.EditorTest.loading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Its helpers are static and not private, so other tests in this package can reuse login,
 * openReader, page, sure and flags.
 */
public class ReadEditorTest extends AppTest {

    @Test
    public void ownerPagesBetweenTwoDiariesAndDeletesOne() throws Exception {
        String me = login();
        // Written two days and one day back, so in date order the older diary is page 0 and the
        // newer page 1.
        String older = Friend.write(me, "", 2, "前天去了海边", "[]");
        String newer = Friend.write(me, "", 1, "昨天下雨了", "[]");
        MainActivity main = launch(MainActivity.class);
        RecyclerView days = main.findViewById(R.id.recycler_view);
        // The older row only has to be in the data, but the newer one must have a laid-out view
        // holder, since only that can be clicked.
        idleUntil("both diaries on the main list", () -> row(days, older) >= 0 && days.findViewHolderForAdapterPosition(row(days, newer)) != null);
        days.findViewHolderForAdapterPosition(row(days, newer)).itemView.performClick();

        ReadEditorActivity reader = (ReadEditorActivity) startNext();
        ViewPager pager = reader.findViewById(R.id.view_pager);
        page(reader, 1, "昨天下雨了");
        // The reader opens on the tapped diary, which is page 1 because the older one comes first.
        assertEquals("opened at the tapped diary, the book's pages in date order", 1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        page(reader, 0, "前天去了海边").findViewById(R.id.delete_image).performClick();
        sure(reader);
        // Waits for the pager to drop to one page, after which the remaining page must be the
        // newer diary.
        idleUntil("the deleted page gone", () -> pager.getAdapter().getCount() == 1);
        page(reader, 0, "昨天下雨了");
        // row returns -1 because no row holds the deleted id any more, even though its day stays
        // on the list.
        assertEquals("the main list keeps the day, empty", -1, row(days, older));
        try {
            // A preview of the deleted id must fail: Friend.call turns any code other than "0"
            // into an IOException whose message carries the server's desc.
            Friend.call("diary/priview", me, "diId", older);
            fail("the stand-in still has the deleted diary");
        } catch (IOException gone) {
            assertTrue(gone.getMessage().contains("不存在"));
        }
    }

    @Test
    public void othersDiaryOffersPraiseAndCollectButNoDelete() throws Exception {
        String me = login();
        // A new WeChat user writes in its own public book, so the guest reads someone else's
        // diary.
        String id = new Friend("lan").write(1, "今天很开心");
        ReadEditorActivity reader = openReader(id, false);
        View page = page(reader, 0, "今天很开心");
        assertEquals(View.GONE, page.findViewById(R.id.delete_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mine_button).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.see_other_linear).getVisibility());

        ImageView praise = page.findViewById(R.id.praise_button), collect = page.findViewById(R.id.collect_button);
        praise.performClick();
        idleUntil("praised", () -> icon(praise) == R.mipmap.praised_icon);
        // flags joins field values, so "Y1" is havePraise "Y" with praiseCnt 1 and "N0" the praise
        // taken back.
        assertEquals("Y1", flags(me, id, "havePraise", "praiseCnt"));
        praise.performClick();
        idleUntil("praise taken back", () -> icon(praise) == R.mipmap.praise_icon);
        assertEquals("N0", flags(me, id, "havePraise", "praiseCnt"));

        collect.performClick();
        idleUntil("collected", () -> icon(collect) == R.mipmap.collectioned_icon);
        assertEquals("Y", flags(me, id, "haveCollection"));
        collect.performClick();
        // Removing a collection asks for confirmation, unlike adding one.
        sure(reader);
        idleUntil("collection removed", () -> icon(collect) == R.mipmap.collection_icon);
        assertEquals("N", flags(me, id, "haveCollection"));
    }

    @Test
    public void ownerSwitchesPaperThenEditsTheDiaryFilled() throws Exception {
        String me = login();
        String id = Friend.write(me, "", 1, "换一张信纸", "[]");
        ReadEditorActivity reader = openReader(id, true);
        View page = page(reader, 0, "换一张信纸");
        page.findViewById(R.id.skin_button).performClick();
        RecyclerView papers = page.findViewById(R.id.recycler_view);
        idleUntil("the papers", () -> papers.findViewHolderForAdapterPosition(1) != null);
        papers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Polls the server until the saved paper is dlpId "2"; Friend.write saved this diary with
        // "1".
        idleUntil("saved on the second paper", () -> "2".equals(flags(me, id, "dlpId")));
        idleUntil("the switch answered", () -> "信纸切换成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the success toast, so the loading dialog must already be closed by then.
        assertFalse("no loading dialog left after the switch", loading());
        assertTrue(Friend.call("diary/priview", me, "diId", id).toString().contains("换一张信纸"));

        page.findViewById(R.id.edit_button).performClick();
        // Editing closes the reader and starts the editor, which must fill itself with the diary's
        // text.
        assertTrue(reader.isFinishing());
        Activity editor = startNext();
        assertTrue(editor instanceof EditorActivity);
        idleUntil("the editor filled", () -> texts(editor.getWindow().getDecorView()).contains("换一张信纸"));
    }

    @Test
    public void aPaperPickedOnAPageWhoseDiaryIsGoneDoesNothing() throws Exception {
        String me = login();
        String[] ids = new String[5];
        // Five diaries 5 to 1 days back, so ids[0] is the oldest on page 0 and ids[4] the newest
        // on page 4.
        for (int i = 0; i < 5; i++) ids[i] = Friend.write(me, "", 5 - i, "第" + (i + 1) + "篇", "[]");
        ReadEditorActivity reader = openReader(ids[0], true);
        ViewPager pager = reader.findViewById(R.id.view_pager);
        page(reader, 0, "第1篇");
        // another phone of the owner deletes the last diary before it is paged to
        Friend.call("diary/delete", me, "diId", ids[4]);
        pager.setCurrentItem(4);
        View[] gone = new View[1];
        // Scans every fragment for the one bound to the deleted id and waits for the not-found
        // toast, so the pick below acts on a page whose diary failed to load.
        idleUntil("the last page, its diary not found", () -> {
            for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
                if (f instanceof ReadEditorFragment && ids[4].equals(((ReadEditorFragment) f).diId)) gone[0] = f.getView();
            }
            return gone[0] != null && "日记不存在或已删除".equals(ShadowToast.getTextOfLatestToast());
        });
        gone[0].findViewById(R.id.skin_button).performClick();
        RecyclerView papers = gone[0].findViewById(R.id.recycler_view);
        idleUntil("the papers", () -> papers.findViewHolderForAdapterPosition(1) != null);
        papers.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil("the pick", () -> true);
        // Picking a paper on that page must leave the reader open.
        assertFalse(reader.isFinishing());
    }

    @Test
    public void aClosedReaderHearsNoMoreEvents() throws Exception {
        String me = login();
        String id = Friend.write(me, "", 1, "读完关上", "[]");
        ReadEditorActivity.launch(host(), id, true);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built through a controller from the intent launch produced, not through startNext, so
        // the test can drive pause, stop and destroy and then check EventBus no longer holds the
        // reader.
        ActivityController<ReadEditorActivity> reader = Robolectric.buildActivity(ReadEditorActivity.class, open).setup();
        page(reader.get(), 0, "读完关上");
        reader.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(reader.get()));
    }

    @Test
    public void aTappedPictureOpensTheViewerThatZoomsAndSavesToTheGallery() throws Exception {
        String me = login();
        // Body with a picture tag between two text parts; contextImgs ties that tag to cover2.png
        // at 300 by 200, and Friend.write strips the tag from the plain text.
        String id = Friend.write(me, "", 1, "看海&SPLIT;</img01&SPLIT;真美",
                "[{\"imgUrl\":\"cover2.png\",\"imgTag\":\"</img01\",\"imgWidth\":\"300\",\"imgHeight\":\"200\"}]");
        ViewGroup body = page(openReader(id, true), 0, "真美").findViewById(R.id.rick_text);
        // Child 1 of the rich text body is the picture between the two text parts.
        body.getChildAt(1).performClick();

        PhotoViewActivity viewer = (PhotoViewActivity) startNext();
        assertEquals("cover2.png", viewer.getIntent().getStringExtra(PhotoViewActivity.PHOTOVIEW_KEY));
        PhotoView photo = viewer.findViewById(R.id.pv_photoview);
        View loading = viewer.findViewById(R.id.pb_photoview_loading), menu = viewer.findViewById(R.id.ll_photoview_bottom_layout);
        idleUntil("the picture", () -> photo.getDrawable() != null && loading.getVisibility() == View.GONE);
        // Scale read from the image matrix once the picture fits; one double tap must double it
        // and a second bring it back, within 0.01.
        float fitted = scale(photo);
        doubleTap(photo);
        assertEquals(2 * fitted, scale(photo), 0.01);
        doubleTap(photo);
        assertEquals(fitted, scale(photo), 0.01);

        photo.performLongClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Viewing the original closes the menu and reloads; its end must not raise the
        // loading-failure toast.
        viewer.findViewById(R.id.tv_photoview_view_image).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        idleUntil("the original", () -> loading.getVisibility() == View.GONE);
        assertNotEquals(viewer.getString(R.string.photoview_loading_failure), ShadowToast.getTextOfLatestToast());

        // Storage permissions granted before saving, so the save reaches the content resolver
        // rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.performLongClick();
        viewer.findViewById(R.id.tv_photoview_save).performClick();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(viewer.getContentResolver()).getInsertStatements();
        // Waits until the resolver has recorded an insert, which must target the external images
        // Uri.
        idleUntil("saved to the gallery", () -> !inserts.isEmpty());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
    }

    /** The splash logs the app in as a guest by device (the config it fetched lays out the papers); the token. */
    static String login() {
        // Unlike the Before methods in other tests, this tears the splash down itself once the
        // token is set.
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
        idleUntil("device login", () -> !TextUtils.isEmpty(UserInfoUtils.getInstance().getUserToken()));
        splash.pause().stop().destroy();
        return UserInfoUtils.getInstance().getUserToken();
    }

    /** The reader as a list row starts it (kankan, collections, the main list). */
    static ReadEditorActivity openReader(String diId, boolean mine) {
        ReadEditorActivity.launch(host(), diId, mine);
        return (ReadEditorActivity) startNext();
    }

    static Activity host() {
        // A bare created Activity serves only as the context for launch; startNext then picks up
        // the intent it started.
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    /** The reader's page at a position, once its diary shows the text. */
    static View page(ReadEditorActivity reader, int position, String text) {
        ViewPager pager = reader.findViewById(R.id.view_pager);
        View[] page = new View[1];
        idleUntil("page " + position + " showing " + text, () -> {
            // Not ready until the adapter exists and has a page at this position.
            if (pager.getAdapter() == null || pager.getAdapter().getCount() <= position) return false;
            // Asks the adapter for the page's fragment and reads its view, which stays null until
            // the fragment has created it.
            page[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
            return page[0] != null && texts(page[0]).contains(text);
        });
        return page[0];
    }

    /** Taps "确定" on the confirmation the screen shows. */
    static void sure(FragmentActivity screen) {
        // Polls for the dialog by its tag, then taps its sure button.
        idleUntil("the confirmation", () -> screen.getSupportFragmentManager().findFragmentByTag("aCommonAlertDialog") != null);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("aCommonAlertDialog")).getView()
                .findViewById(R.id.tv_dialog_sure).performClick();
    }

    /** What the stand-in tells this user about a diary, the named fields joined. */
    static String flags(String token, String diId, String... names) {
        // IOException is rethrown unchecked, so flags can be used inside idleUntil conditions
        // without declaring it.
        try {
            JsonObject d = Friend.call("diary/read", token, "diId", diId);
            StringBuilder out = new StringBuilder();
            for (String n : names) out.append(d.get(n).getAsString());
            return out.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static int row(RecyclerView days, String diId) {
        // Returns -1 until the list has an adapter, so it can be polled while the screen is still
        // loading.
        if (days.getAdapter() == null) return -1;
        List<DailyCoverModel.Diarys> data = ((BaseQuickAdapter<DailyCoverModel.Diarys, ?>) days.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) if (diId.equals(data.get(i).diId)) return i;
        return -1;
    }

    private static int icon(ImageView view) {
        // Compares icons by the resource id Robolectric's shadow records for the drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // MSCALE_X of the image matrix is the horizontal scale, which PhotoView changes on zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Four events at the view's centre: down at t, up at t+50, down at t+150, up at t+200; i / 2
     * picks the tap and i % 2 adds the 50 ms press.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            long down = t + (i / 2) * 150;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + (i % 2) * 50, actions[i], x, y, 0));
        }
    }
}
