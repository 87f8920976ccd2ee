/*
 * Checks the kankan feed of other users' public diaries with Robolectric against the test server:
 * which diaries show, how the rows in view on leaving come back first on the next visit, and how
 * pull-to-refresh pages through saved records. Each test starts after the splash has given the
 * device guest a token, then seeds a second user's books and diaries through Fixtures. Helpers
 * read the feed's adapter back from the screen, turn rows into diary ids, and fire the
 * SwipeRefreshLayout listener directly. Tests that span two visits tear the first activity down
 * fully before building the next, so whatever the first one keeps on leaving is in place when the
 * second is set up.
 */
package com.fentevel.jnwtv.diary.kankan;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.boson.mylibrary.acache.ACache;
import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.kankan.activity.KanKanActivity;
import com.fentevel.jnwtv.diary.controller.kankan.adapter.KanKanAdapter;
import com.fentevel.jnwtv.diary.controller.kankan.model.KankanData;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Fixtures;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Others' public diaries in the kankan feed. */
public class KanKanTest extends AppTest {

    /**
     * Seeding helper bound to the test server, built in the Before method once login has finished.
     */
    private Fixtures data;
    /**
     * Id of the second user returned by Fixtures.user; every diary the tests seed belongs to this
     * user, never to the logged-in guest.
     */
    private String other;

    /** The device guest logged in by the splash (which also keeps the config's hotPageIndex); another user writes. */
    @Before
    public void loginAsGuest() {
        // Setting up the splash starts the device login; the controller is not kept because the
        // activity only has to run its queued work.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Idles 2.5 s of the main looper so the splash's delayed steps run before polling for the
        // token.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Polls until UserInfoUtils holds a token, the sign that the device login answered.
        idleUntil("the device login", () -> UserInfoUtils.getInstance().getUserToken() != null);
        // Four more seconds let the splash finish what follows the login, so later screens find
        // what it stored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above drains every activity the splash started, so later startNext calls return
        // only what a test itself opens.
        data = new Fixtures(server);
        // The name given here is what showsOthersPublicDiariesButNotPrivateOnes looks for on
        // screen as the author.
        other = data.user("小林");
    }

    /**
     * Reads the adapter from the activity's recycler_view; each helper call fetches it again, so
     * it follows any new adapter the screen sets.
     */
    private static KanKanAdapter feed(KanKanActivity kankan) {
        return (KanKanAdapter) ((RecyclerView) kankan.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Keeps the rows' order, so two id lists compare row for row with assertEquals.
     */
    private static List<String> ids(List<KankanData> rows) {
        List<String> out = new ArrayList<>();
        for (KankanData k : rows) out.add(k.getDiId());
        return out;
    }

    /** A pull to refresh let go: the spinner calls the layout's listener once it settles (Robolectric draws no animation). */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener and has no
        // getter, so it is read by reflection; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Shows the spinner first, as a real pull does, so the listener runs against a layout that
        // is already refreshing.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The feed from the main screen's kankan button; a row can be praised and opened. */
    @Test
    public void showsOthersPublicDiariesButNotPrivateOnes() {
        // The book made with access right "3" holds the diary that must show; the diary in the
        // user's first book is the one that must stay out.
        String open = data.book(other, "公开的本子", "3");
        data.diary(open, "2026-12-01", "海边的日落");
        data.diary(data.firstBook(other), "2026-12-03", "不给人看的心事");

        // Reaches the feed the way a user does, through the main screen's button, then picks up
        // the activity that click started.
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.see_linear).performClick();
        KanKanActivity kankan = (KanKanActivity) startNext();
        idleUntil("the feed", () -> feed(kankan).getData().size() >= 1);
        List<String> shown = texts(kankan.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("海边的日落"));
        assertTrue(shown.contains("小林"));
        // Checks the adapter's data, not only the drawn texts, so a private diary loaded but off
        // screen still fails the test.
        for (KankanData k : feed(kankan).getData()) assertFalse(k.getDiaryContext().equals("不给人看的心事"));

        RecyclerView list = kankan.findViewById(R.id.recycler_view);
        // Praising row 0 must raise its praise count in the adapter's data from 0 to 1; the later
        // click on the row itself must start the reader.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_like).performClick();
        idleUntil("the praise", () -> feed(kankan).getData().get(0).getPraiseCnt() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ReadEditorActivity.class.getName(), shadowOf(kankan).getNextStartedActivity().getComponent().getClassName());
    }

    /** Leaving keeps the rows in view, which come back first next time; its refresh brings only diaries not seen yet. */
    @Test
    public void theSavedPageComesBackAndSeenDiariesAreNotShownAgain() throws Exception {
        String open = data.book(other, "公开的本子", "3");
        // Twelve diaries dated 1 to 12 November, so the feed can load more rows than are visible
        // when the first visit ends.
        for (int i = 1; i <= 12; i++) data.diary(open, String.format("2026-11-%02d", i), "第" + i + "篇");

        ActivityController<KanKanActivity> first = Robolectric.buildActivity(KanKanActivity.class).setup();
        idleUntil("the feed", () -> feed(first.get()).getData().size() >= 4);
        // A further 100 ms lets the RecyclerView lay out, so the first and last visible positions
        // are real.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        LinearLayoutManager rows = (LinearLayoutManager) ((RecyclerView) first.get().findViewById(R.id.recycler_view)).getLayoutManager();
        List<KankanData> all = feed(first.get()).getData();
        // seen holds every id loaded, inView only the visible slice; subList's end is exclusive,
        // hence the +1, so visible positions 0 to 3 give subList(0, 4), four ids.
        List<String> seen = ids(all), inView = ids(all.subList(rows.findFirstVisibleItemPosition(), rows.findLastVisibleItemPosition() + 1));
        first.pause().stop().destroy();

        ActivityController<KanKanActivity> next = Robolectric.buildActivity(KanKanActivity.class).setup();
        // Straight after setup, with no wait for the network, the new feed must hold exactly the
        // saved visible rows in the same order.
        assertEquals(inView, ids(feed(next.get()).getData()));
        pull(next.get().findViewById(R.id.swipe_refresh_layout));
        // Waits for at least four rows beyond the restored ones; the first four rows must then be
        // ids the first visit never loaded.
        idleUntil("the refresh", () -> feed(next.get()).getData().size() >= inView.size() + 4);
        List<String> fresh = ids(feed(next.get()).getData()).subList(0, 4);
        for (String id : fresh) assertFalse(seen.contains(id));
    }

    /** Records come 20 a page, newest first: after the first page, the next visit goes on with the 21st to 40th newest. */
    @Test
    public void aNextVisitGoesOnAtTheNextRecordPage() throws Exception {
        String open = data.book(other, "公开的本子", "3");
        // 45 diaries on one date, numbered in their text; at 20 a page, newest first, page one is
        // 45 to 26, page two 25 to 6 and page three 5 to 1.
        for (int i = 1; i <= 45; i++) data.diary(open, "2026-11-01", "第" + i + "篇");
        ActivityController<KanKanActivity> first = Robolectric.buildActivity(KanKanActivity.class).setup();
        idleUntil("the feed", () -> feed(first.get()).getData().size() >= 4);
        first.pause().stop().destroy();

        KanKanActivity next = launch(KanKanActivity.class);
        // Keeps pulling while the top row is still from page one (number above 25); the first
        // refresh topped by 25 or lower must come from page two, so its number must be above 5.
        while (true) {
            int before = feed(next).getData().size();
            pull(next.findViewById(R.id.swipe_refresh_layout));
            // Takes the size before the pull and waits for it to grow, so each round reads the
            // rows that refresh actually added.
            idleUntil("the refresh", () -> feed(next).getData().size() > before);
            // Drops every non-digit from the text, so the 25th diary's text gives 25.
            int n = Integer.parseInt(feed(next).getData().get(0).getDiaryContext().replaceAll("\\D", ""));
            if (n > 25) continue;
            assertTrue("diary " + n + " is not on the second page", n > 5);
            return;
        }
    }

    /** A visit that saw every diary leaves a record page past the end: the next visit's refresh starts over from the first. */
    @Test
    public void aRefreshAfterEveryDiaryWasSeenStartsOver() throws Exception {
        String open = data.book(other, "公开的本子", "3");
        // Only four diaries, and the first visit waits for exactly four rows, so it sees every one
        // of them.
        for (int i = 1; i <= 4; i++) data.diary(open, String.format("2026-11-%02d", i), "第" + i + "篇");
        ActivityController<KanKanActivity> first = Robolectric.buildActivity(KanKanActivity.class).setup();
        idleUntil("the feed", () -> feed(first.get()).getData().size() == 4);
        first.pause().stop().destroy();

        KanKanActivity next = launch(KanKanActivity.class);
        // saved is however many rows came back from the first visit; the refresh must add all four
        // diaries again, which only happens if it restarted from the first record page.
        int saved = feed(next).getData().size();
        pull(next.findViewById(R.id.swipe_refresh_layout));
        idleUntil("the feed again", () -> feed(next).getData().size() == saved + 4);
    }

    /** Past the ids already seen, a record goes on with its next one: the second page of the feed keeps the records' order. */
    @Test
    public void aRecordGoesOnInItsOrderPastTheIdsAlreadySeen() {
        String open = data.book(other, "公开的本子", "3");
        String oldest = data.diary(open, "2026-11-01", "第1篇");
        for (int i = 2; i <= 8; i++) data.diary(open, String.format("2026-11-%02d", i), "第" + i + "篇");
        Map<String, String> praise = new HashMap<>();
        praise.put("diId", oldest);
        praise.put("action", "1");
        // Praises the oldest diary through the API before the screen opens; blockingFirst waits
        // for the answer and its code must be "0".
        assertEquals("0", BasePresenter.getApiService().diarypraise(praise).blockingFirst().getCode());

        KanKanActivity kankan = launch(KanKanActivity.class);
        idleUntil("the feed", () -> feed(kankan).getData().size() == 4);
        RecyclerView list = kankan.findViewById(R.id.recycler_view);
        // Scrolling to the last item asks for the next page; rows 4 to 7 must then be diaries 5,
        // 4, 3 and 2 in that order.
        list.scrollToPosition(feed(kankan).getItemCount() - 1);
        idleUntil("the next rows", () -> feed(kankan).getData().size() >= 8);
        List<String> next = new ArrayList<>();
        for (KankanData k : feed(kankan).getData().subList(4, 8)) next.add(k.getDiaryContext());
        assertEquals(Arrays.asList("第5篇", "第4篇", "第3篇", "第2篇"), next);
    }

    /** A saved record page whose chain ends before its last record: the refresh goes on to the next record page. */
    @Test
    public void aRefreshGoesOnWhenNoChainReachesTheLastRecord() throws Exception {
        String open = data.book(other, "公开的本子", "3");
        // Sized 5 so ids[i] holds diary i; index 0 stays null and is never used.
        String[] ids = new String[5];
        for (int i = 1; i <= 4; i++) ids[i] = data.diary(open, String.format("2026-11-%02d", i), "第" + i + "篇");
        // Puts a record list under SAVERECORD before the screen opens, level 1 holding diary 1 and
        // level 2 holding diary 2; the first load must show four rows and one refresh four more.
        ACache.get(RuntimeEnvironment.getApplication()).put("SAVERECORD",
                "[{\"lv\":\"1\",\"diaryIds\":[\"" + ids[1] + "\"],\"suffixType\":\"0\",\"suffixId\":\"\"},"
                        + "{\"lv\":\"2\",\"diaryIds\":[\"" + ids[2] + "\"],\"suffixType\":\"0\",\"suffixId\":\"\"}]");

        KanKanActivity kankan = launch(KanKanActivity.class);
        idleUntil("the feed", () -> feed(kankan).getData().size() == 4);
        pull(kankan.findViewById(R.id.swipe_refresh_layout));
        idleUntil("the feed again", () -> feed(kankan).getData().size() == 8);
    }
}
