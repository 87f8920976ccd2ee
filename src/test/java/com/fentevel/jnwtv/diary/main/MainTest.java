/*
 * Exercises the main screen of a device guest: the head list of books and the title, paging of the
 * day list, the filling of days without diaries back to 2 January 2015, and the update dialog
 * driven by the version values in the server's store. Each test seeds diaries through Fixtures
 * into the guest's first book or a second one, opens MainActivity and waits until its day adapter
 * has rows. Rows are Diarys whose type separates diary rows (type 1, carrying text) from filled
 * days (type 2) and year rows (type 3, carrying two years); row() renders each as "type date" or
 * "type upYear/downYear" so whole sequences compare as strings.
 */
package com.fentevel.jnwtv.diary.main;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.boson.mylibrary.utils.Utils;
import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.common.bean.dailycover.DailyCoverModel.Diarys;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.main.adapter.MainAdapter;
import com.fentevel.jnwtv.diary.controller.main.adapter.MainHeadViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import backend.Fixtures;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen of a device guest, its books and days. */
public class MainTest extends AppTest {

    /**
     * Seeding helper bound to the test server, built only after the guest has a token.
     */
    private Fixtures data;
    /**
     * Id of the guest's first book, the one the main screen opens with and that most tests write
     * into.
     */
    private String book;

    /** The device guest logged in by the splash, as on a first start; book is its default one. */
    @Before
    public void loginAsGuest() {
        // The splash performs the device login as on a first start; the controller is not kept.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Polls until the login has stored a token.
        idleUntil("the device login", () -> UserInfoUtils.getInstance().getUserToken() != null);
        // Four more seconds let the splash finish its remaining steps before any test opens a
        // screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above has drained every activity the splash started, so startNext later sees
        // only activities the test opens.
        data = new Fixtures(server);
        book = data.firstBook(UserInfoUtils.getInstance().getUserSn());
    }

    /**
     * Waits for the adapter to exist and hold rows; even a book with no diary has rows, one per
     * day, so this also returns for an empty book.
     */
    private static MainActivity open() {
        MainActivity main = launch(MainActivity.class);
        idleUntil("the book's days", () -> days(main) != null && !days(main).getData().isEmpty());
        return main;
    }

    private static MainAdapter days(MainActivity main) {
        return (MainAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<String> texts(MainAdapter days) {
        List<String> out = new ArrayList<>();
        // Only type 1 rows carry diary text; filled days and year rows are skipped, so the size
        // counts diaries only.
        for (Diarys d : days.getData()) if (d.type == 1) out.add(d.diaryContext);
        return out;
    }

    /** Scrolls the day list to its end, where the next page is asked for. */
    private static void scrollDown(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Scrolls to the last adapter item, which includes the footer, then idles 100 ms for the
        // load-more check to run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Steps back one day per loop through Utils from today, so day(0) is today and day(3) three
     * days earlier.
     */
    private static String day(int before) {
        String day = Utils.getToday();
        for (int i = 0; i < before; i++) day = Utils.getDayBefore(day);
        return day;
    }

    @Test
    public void showsTheBooksPagesOnAndSwitchesBooks() {
        String trip = data.book(UserInfoUtils.getInstance().getUserSn(), "旅行", "1");
        data.diary(trip, day(3), "到了海边");
        // Eleven diaries on the last 11 days, one more than the ten the first page shows, so the
        // 11th appears only after scrolling.
        for (int i = 1; i <= 11; i++) data.diary(book, day(i), "第" + i + "天");
        MainActivity main = open();

        MainHeadViewAdapter books = (MainHeadViewAdapter) ((RecyclerView) main.findViewById(R.id.headRecyclerView)).getAdapter();
        // The head list holds the two books, then an entry with no name whose type is 2.
        assertEquals(Arrays.asList("我的日记本", "旅行", null), Arrays.asList(books.getData().get(0).diaryBookName,
                books.getData().get(1).diaryBookName, books.getData().get(2).diaryBookName));
        assertEquals(2, books.getData().get(2).type);
        assertEquals("我的日记本", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // day(1) is the newest diary, so its text heads the day list.
        assertEquals("第1天", texts(days(main)).get(0));
        assertEquals(10, texts(days(main)).size());

        scrollDown(main);
        idleUntil("the second page", () -> texts(days(main)).contains("第11天"));

        // Opening the head list first; after a second the second book's row is laid out and can be
        // tapped.
        main.findViewById(R.id.open_image).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView head = main.findViewById(R.id.headRecyclerView);
        head.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil("the other book's days", () -> texts(days(main)).equals(Arrays.asList("到了海边")));
        assertEquals("旅行", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    /** Page one is full and ends on 1 January, page two is not: it ends paging; the days between diaries and back to 2015 are filled. */
    @Test
    public void daysAreFilledBetweenDiariesAndTheLastPageEndsPaging() {
        // Nine diaries in the last nine days plus 1 January 2025 make ten, a full first page
        // ending on that date; 30 December 2024 alone is left for page two.
        for (int i = 1; i <= 9; i++) data.diary(book, day(i), "第" + i + "天");
        data.diary(book, "2025-01-01", "新年");
        data.diary(book, "2024-12-30", "年末");
        MainActivity main = open();
        scrollDown(main);
        idleUntil("the second page", () -> texts(days(main)).contains("年末"));

        List<Diarys> rows = days(main).getData();
        // Row 0 is today even without a diary today, so filling starts from today.
        assertEquals(Utils.getToday(), rows.get(0).diaryDt);
        int at = 0;
        while (!"2025-01-01".equals(rows.get(at).diaryDt)) at++;
        // Across the year change the rows run: the diary of 1 January 2025, one year row
        // 2025/2024, the filled 31 December 2024, then the diary of 30 December, though page two
        // starts at that last diary.
        assertEquals(Arrays.asList("1 2025-01-01", "3 2025/2024", "2 2024-12-31", "1 2024-12-30"),
                Arrays.asList(row(rows.get(at)), row(rows.get(at + 1)), row(rows.get(at + 2)), row(rows.get(at + 3))));
        List<String> all = new ArrayList<>();
        for (Diarys d : rows) all.add(row(d));
        // First and last index agree only if the year row appears once, so the page break added no
        // second one.
        assertEquals(all.indexOf("3 2025/2024"), all.lastIndexOf("3 2025/2024"));
        // Filling runs down to 2 January 2015, the last row.
        assertEquals("2015-01-02", rows.get(rows.size() - 1).diaryDt);

        // Count taken before the second scroll; afterwards the footer's load-end view shows and
        // the count is unchanged, so no third page was loaded.
        int count = days(main).getItemCount();
        scrollDown(main);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View footer = list.findViewHolderForAdapterPosition(count - 1).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_load_end_view).getVisibility());
        assertEquals(count, days(main).getItemCount());
    }

    /** A book with no diary lists every day from today back to 2 January 2015, as a written one does. */
    @Test
    public void anEmptyBookListsEveryDayBackTo2015() {
        List<Diarys> rows = days(open()).getData();
        // Even with no diary the list starts today then yesterday, and still ends on 2 January
        // 2015.
        assertEquals(Arrays.asList(day(0), day(1)), Arrays.asList(rows.get(0).diaryDt, rows.get(1).diaryDt));
        assertEquals("2015-01-02", rows.get(rows.size() - 1).diaryDt);
    }

    private static String row(Diarys d) {
        // Year rows show their two years, every other type its date, e.g. "3 2025/2024" or "2
        // 2024-12-31".
        return d.type + " " + (d.type == 3 ? d.upYear + "/" + d.downYear : d.diaryDt);
    }

    /** The same version asks nothing; a newer one offers the update and downloads it; a minNo above the app's forces it. */
    @Test
    public void theUpdateDialogShowsOnlyForANewerVersion() throws Exception {
        MainActivity same = open();
        // When the version matches nothing arrives to wait on, so the test idles 500 ms of wall
        // time and then checks that no fragment tagged "check" was added.
        long end = System.currentTimeMillis() + 500;
        idleUntil("the version answer", () -> System.currentTimeMillis() > end);
        assertNull(same.getSupportFragmentManager().findFragmentByTag("check"));

        // The store is shared by the server, so a versionNo above the app's makes every screen
        // opened after this line offer the update.
        server.store.versionNo = "1.0.1";
        MainActivity newer = open();
        idleUntil("the update dialog", () -> newer.getSupportFragmentManager().findFragmentByTag("check") != null);
        DialogFragment check = (DialogFragment) newer.getSupportFragmentManager().findFragmentByTag("check");
        View box = check.getDialog().getWindow().getDecorView();
        assertTrue(texts(box).contains(server.store.versionDesc));
        // An optional update: cancelable, showing the store's description; tapping update
        // downloads and starts the installer, then no download dialog is left.
        assertTrue(check.isCancelable());
        box.findViewById(R.id.tv_check_update).performClick();
        shadowOf(getMainLooper()).idle();
        assertInstallerStarted(newer);
        assertNull("an optional update closes", newer.getSupportFragmentManager().findFragmentByTag("download"));

        // minNo now equals the served version, which is above the app's, so the dialog cannot be
        // cancelled, hides the later button and keeps the download dialog up.
        server.store.minNo = "1.0.1";
        MainActivity forced = open();
        idleUntil("the forced update", () -> forced.getSupportFragmentManager().findFragmentByTag("check") != null);
        check = (DialogFragment) forced.getSupportFragmentManager().findFragmentByTag("check");
        assertFalse(check.isCancelable());
        assertEquals(View.GONE, check.getDialog().findViewById(R.id.tv_check_later).getVisibility());
        check.getDialog().findViewById(R.id.tv_check_update).performClick();
        assertInstallerStarted(forced);
        DialogFragment download = (DialogFragment) forced.getSupportFragmentManager().findFragmentByTag("download");
        assertTrue("a forced update stays up", texts(download.getDialog().getWindow().getDecorView()).contains("下载完成"));
    }

    /** The installer asked to open the downloaded package: a readable content Uri to the file the stand-in served. */
    private void assertInstallerStarted(MainActivity main) throws Exception {
        // One-element array so the lambda can store the intent it finds, since it may only capture
        // effectively final locals.
        Intent[] install = new Intent[1];
        idleUntil("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        // The read grant must be set, or the installer could not open the content Uri.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opens the Uri through the activity's resolver and reads it as a zip; its first entry
        // must be version.txt holding "diary ", the served version and a newline, which ties the
        // file to the version just offered.
        try (ZipInputStream apk = new ZipInputStream(main.getContentResolver().openInputStream(install[0].getData()))) {
            assertEquals("version.txt", apk.getNextEntry().getName());
            assertEquals("diary " + server.store.versionNo + "\n", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
