package com.fentevel.jnwtv.diary.account;

import com.fentevel.jnwtv.diary.R;
import com.fentevel.jnwtv.diary.controller.my.activity.MyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DebugTmpTest extends AccountSteps {
    static Object en() throws Exception { java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled"); f.setAccessible(true); return f.get(null); }
    @Test
    public void t() throws Exception {
        System.out.println("DBG en0 " + en());
        register("13800000099", "secret1");
        System.out.println("DBG en1 " + en());
        MyActivity me = launch(MyActivity.class);
        idleUntil("Me", () -> text(me, R.id.tv_user_id).startsWith("ID: "));
        System.out.println("DBG en2 " + en() + " " + clearStartedCount());
        click(me, R.id.ll_user_info);
        System.out.println("DBG en3 " + en() + " " + org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    static int clearStartedCount() { int n = 0; android.content.Intent i; while ((i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) { System.out.println("DBG pending " + i); n++; } return n; }
}
