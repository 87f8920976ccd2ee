package com.fentevel.jnwtv.diary.books;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.controller.calendar.activity.CalendarActivity;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.fentevel.jnwtv.diary.books.BooksTest.click;
import static com.fentevel.jnwtv.diary.books.BooksTest.dialog;
import static com.fentevel.jnwtv.diary.books.BooksTest.firstBook;
import static com.fentevel.jnwtv.diary.books.BooksTest.main;
import static com.fentevel.jnwtv.diary.books.BooksTest.mainAsGuest;
import static com.fentevel.jnwtv.diary.books.BooksTest.writeDiary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar of a book: marked days, the month dialog, reading, writing and the future refused. */
public class CalendarTest extends AppTest {

    private static final int YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);

    private static String day(int y, int m, int d) {
        return String.format("%d-%02d-%02d", y, m, d);
    }

    /** The calendar as the main screen opens it. */
    private static CalendarActivity open() {
        click(main(), R.id.iv_calendar);
        return (CalendarActivity) startNext();
    }

    /** The day's cell of the month shown. */
    private static View cell(CalendarActivity a, int day) {
        return find(a.findViewById(R.id.calendarView), day);
    }

    private static View find(View v, int day) {
        if (v.getTag() instanceof Calendar && ((Calendar) v.getTag()).getDay() == day) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean marked(CalendarActivity a, int day) {
        return ((Calendar) cell(a, day).getTag()).getScheme() != null;
    }

    /** The title's dialog, set to a year and month and confirmed. */
    private static void pick(CalendarActivity a, int year, int month) {
        click(a, R.id.ll_title);
        View v = dialog(a, "CalendarChoiceTimeDialog").getView();
        ((NumberPicker) v.findViewById(R.id.np_year)).setValue(year);
        ((NumberPicker) v.findViewById(R.id.np_month)).setValue(month);
        v.findViewById(R.id.tv_dialog_sure).performClick();
    }

    private static String title(CalendarActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void marksReadsWritesAndRefusesTheFuture() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int today = now.get(java.util.Calendar.DAY_OF_MONTH);
        String dbiId = firstBook(mainAsGuest());
        String diId = writeDiary(dbiId, day(YEAR, now.get(java.util.Calendar.MONTH) + 1, today));
        CalendarActivity cal = open();
        assertEquals(YEAR + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月", title(cal));
        idleUntil("today marked", () -> marked(cal, today));
        cell(cal, today).performClick();
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReadEditorActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(diId, read.getStringExtra("com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity"));
        ViewPager pager = launch(ReadEditorActivity.class, read).findViewById(R.id.view_pager);
        idleUntil("the diary's page", () -> pager.getAdapter() != null && ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView() != null);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        for (int mine : new int[]{R.id.delete_image, R.id.mine_button})
            assertEquals("the owner's controls", View.VISIBLE, page.findViewById(mine).getVisibility());

        pick(cal, YEAR - 1, 6);
        idleUntil("June of last year", () -> title(cal).equals((YEAR - 1) + "年6月"));
        cell(cal, 15).performClick();
        DialogFragment offer = dialog(cal, "alertWriteDiary");
        assertTrue(texts(offer.getView()).contains("这一天还没有写日记哦\n快来补上吧~"));
        offer.getView().findViewById(R.id.tv_dialog_sure).performClick();
        Intent write = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(day(YEAR - 1, 6, 15), write.getStringExtra("com.fentevel.jnwtv.diary.controller.editor.KEY_EDITOR_DATE"));
        assertEquals(dbiId, write.getStringExtra(EditorActivity.KEY_ID));

        ((CalendarView) cal.findViewById(R.id.calendarView)).scrollToCalendar(YEAR + 1, 1, 1);
        cell(cal, 2).performClick();
        assertTrue(texts(dialog(cal, "futureIntercept").getView()).contains("不能写未来的日记"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void marksComeAYearAtATime() {
        String dbiId = firstBook(mainAsGuest());
        writeDiary(dbiId, day(YEAR - 1, 12, 31));
        writeDiary(dbiId, day(YEAR, 1, 1));
        CalendarActivity cal = open();
        pick(cal, YEAR, 1);
        idleUntil("this year's mark", () -> marked(cal, 1));
        pick(cal, YEAR - 1, 12);
        assertFalse("last year is not in this year's answer", marked(cal, 31));
        idleUntil("last year's mark", () -> marked(cal, 31));
        assertFalse(marked(cal, 30));
    }
}
