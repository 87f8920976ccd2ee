package com.fentevel.jnwtv.diary.readeditor;

import android.content.Intent;
import com.fentevel.jnwtv.diary.AppTest;
import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.controller.readeditor.ReadEditorActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

public class ScratchReTest extends AppTest {
    @Test
    public void scratch() throws Exception {
        String me = ReadEditorTest.login();
        String a = Friend.write(me, "", 2, "一", "[]");
        Friend.write(me, "", 1, "二", "[]");
        ReadEditorActivity.launch(ReadEditorTest.host(), a, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ReadEditorActivity> first = Robolectric.buildActivity(ReadEditorActivity.class, intent).setup();
        ReadEditorTest.page(first.get(), 0, "一");
        first.pause().stop().destroy();
        ReadEditorActivity second = Robolectric.buildActivity(ReadEditorActivity.class, intent).setup().get();
        ReadEditorTest.page(second, 0, "一").findViewById(R.id.delete_image).performClick();
        ReadEditorTest.sure(second);
        idleUntil("gone", () -> second.findViewById(R.id.view_pager) != null && ((android.support.v4.view.ViewPager) second.findViewById(R.id.view_pager)).getAdapter().getCount() == 1);
    }
}
