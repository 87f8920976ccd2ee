/*
 * Tests the diary-book screen that other users' diaries lead to: reaching it from the reader's
 * see-all link, paging through a long book, and refusing a private one. Each test logs in, creates
 * another user with Friend and writes that user's diaries, then drives the activity the app starts
 * next. Each test uses idleUntil to wait out the asynchronous loads before asserting. Following is
 * checked on screen and again on the server through flag, which asks readbook for the logged-in
 * user's haveCollection value.
 */
package com.fentevel.jnwtv.diary.readeditor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import com.fentevel.jnwtv.diary.controller.takelook.TakeLookActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fentevel.jnwtv.diary.readeditor.ReadEditorTest.host;
import static com.fentevel.jnwtv.diary.readeditor.ReadEditorTest.login;
import static com.fentevel.jnwtv.diary.readeditor.ReadEditorTest.openReader;
import static com.fentevel.jnwtv.diary.readeditor.ReadEditorTest.page;
import static com.fentevel.jnwtv.diary.readeditor.ReadEditorTest.sure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TakeLookTest extends AppTest {

    @Test
    public void seeAllPagesTheBookFollowsItAndOpensADiary() throws Exception {
        String me = login();
        Friend mei = new Friend("mei");
        String older = mei.write(2, "第一篇");
        mei.write(1, "第二篇");
        ReadEditorActivity reader = openReader(older, false);
        page(reader, 0, "第一篇").findViewById(R.id.see_all_linear).performClick();
        // The see-all tap must both finish the reader and start the book, so the startNext below
        // picks up TakeLookActivity.
        assertTrue(reader.isFinishing());

        TakeLookActivity book = (TakeLookActivity) startNext();
        RecyclerView rows = book.findViewById(R.id.recycler_view);
        // The order matters: 第二篇 from the later write call must be row 0 and 第一篇 row 1.
        idleUntil("the book, newest first", () -> shows(rows, 0, "第二篇") && shows(rows, 1, "第一篇"));
        assertEquals("mei的日记本", ((TextView) book.findViewById(R.id.tv_toolbar_title)).getText().toString());

        book.findViewById(R.id.focus_linear).performClick();
        idleUntil("followed", () -> book.findViewById(R.id.focused_text).getVisibility() == View.VISIBLE);
        // Reading "Y" back from the server proves the follow reached it, not just the button
        // state.
        assertEquals("Y", flag(me, mei.dbiId));
        book.findViewById(R.id.focus_linear).performClick();
        // Unfollowing asks for confirmation; without sure pressing it, focus_text never becomes
        // visible and the flag stays "Y".
        sure(book);
        idleUntil("unfollowed", () -> book.findViewById(R.id.focus_text).getVisibility() == View.VISIBLE);
        assertEquals("N", flag(me, mei.dbiId));

        // Row 1 is the older diary, so the reader this opens must show 第一篇 on its first page.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        page((ReadEditorActivity) startNext(), 0, "第一篇");
    }

    @Test
    public void pagingStopsAfterTheLastPage() throws Exception {
        login();
        Friend mei = new Friend("mei");
        // Eleven diaries are one more than the first page of ten, so exactly one extra load is
        // needed.
        for (int i = 1; i <= 11; i++) mei.write(i, "第" + i + "天");
        TakeLookActivity.launch(host(), mei.dbiId);
        RecyclerView rows = ((TakeLookActivity) startNext()).findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        idleUntil("the first page", () -> adapter.getData().size() >= 10);
        // Scrolling to the last adapter item binds the load-more row, which asks for the next
        // page.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        idleUntil("the second page added", () -> adapter.getData().size() == 11);
        rows.scrollToPosition(10);
        // The diary from the eleventh write call is expected last, at position 10.
        idleUntil("the oldest diary last", () -> shows(rows, 10, "第11天"));
        rows.scrollToPosition(adapter.getItemCount() - 1);
        // The end view appears on the footer only when a load returns nothing more, so the count
        // must still be 11 afterwards.
        idleUntil("the end of the book", () -> {
            RecyclerView.ViewHolder last = rows.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            return last != null && last.itemView.findViewById(R.id.load_more_load_end_view).getVisibility() == View.VISIBLE;
        });
        assertEquals(11, adapter.getData().size());
    }

    @Test
    public void aBookMadePrivateSaysSoAndTheProgressCloses() throws Exception {
        login();
        Friend mei = new Friend("mei");
        mei.write(1, "第一篇");
        // Called with mei's own token after the diary exists; accessRight "1" is what makes the
        // book refuse other readers.
        Friend.call("diary/savebookinfo", mei.token, "dbiId", mei.dbiId, "accessRight", "1");
        TakeLookActivity.launch(host(), mei.dbiId);
        startNext();
        idleUntil("the answer", () -> "该日记本未公开".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the loading dialog must have been dismissed on the error path.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A null holder means the row is not laid out yet; returning false lets idleUntil keep waiting
     * instead of failing.
     */
    private static boolean shows(RecyclerView rows, int position, String text) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        return row != null && texts(row.itemView).contains(text);
    }

    /**
     * Reads the follow flag straight from the server. The IOException is rethrown unchecked so
     * callers need no throws clause.
     */
    private static String flag(String token, String dbiId) {
        try {
            return Friend.call("diary/readbook", token, "dbiId", dbiId).get("haveCollection").getAsString();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
