package com.fentevel.jnwtv.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.fentevel.jnwtv.diary.common.utils.AppSetting;
import com.fentevel.jnwtv.diary.common.utils.UserInfoUtils;
import com.fentevel.jnwtv.diary.controller.editor.EditorActivity;
import com.fentevel.jnwtv.diary.controller.launch.activity.LaunchActivity;
import com.fentevel.jnwtv.diary.controller.main.MainActivity;
import com.fentevel.jnwtv.diary.controller.my.activity.CombinationLockSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started from its launcher, as the README's start command runs it; it prints what
 * each screen shows.
 */
public class StartTest extends AppTest {

    /** Starts LaunchActivity and lets the fade-in and the countdown run out; returns the splash. */
    private LaunchActivity splash() {
        // setup takes the activity through create, start and resume, so its texts can be printed
        // before any waiting.
        ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
        print("LaunchActivity", c.get());
        // Moves the main looper's fake clock 2.5 s so delayed splash steps posted there can run;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Either outcome ends the wait: finishing means the splash moved on, and the tagged
        // fragment is the failure alert. It fails after AppTest's 15 s limit.
        idleUntil("the splash's requests", () -> c.get().isFinishing()
                || c.get().getSupportFragmentManager().findFragmentByTag("netWorkFailed") != null);
        // Four more looper seconds let any delayed posts still pending fire before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return c.get();
    }

    private static Activity nextScreen(Class<?> expected) {
        Intent next;
        // Intents of other classes are taken off and discarded until the expected one appears; if
        // the list runs out first, the assertion fails.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + expected.getSimpleName() + " was started", next);
        } while (!expected.getName().equals(next.getComponent().getClassName()));
        Activity screen = Robolectric.buildActivity(expected.asSubclass(Activity.class), next).setup().get();
        // With a condition that is already true, idleUntil runs exactly one 10 ms turn of the main
        // looper.
        idleUntil(expected.getSimpleName() + "'s data", () -> true);
        // Another second of looper time runs whatever the screen's network answers have posted
        // back by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(expected.getSimpleName(), screen);
        return screen;
    }

    private static void print(String name, Activity screen) {
        System.out.println("[screen] " + name + ": " + texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void newGuestWritesFirstThenComesBackToTheMainScreen() {
        // On a fresh install there is no saved login, so this first start logs in the device guest
        // before moving on.
        assertTrue(splash().isFinishing());
        String sn = UserInfoUtils.getInstance().getUserSn();
        assertNotNull("the device guest is logged in", sn);
        nextScreen(EditorActivity.class);

        // The next start logs in with the saved token, as the same guest, and opens the main screen.
        assertTrue(splash().isFinishing());
        assertEquals(sn, UserInfoUtils.getInstance().getUserSn());
        MainActivity main = (MainActivity) nextScreen(MainActivity.class);
        // More than two visible texts on the main screen is taken as the sign that the guest's
        // default book has loaded.
        idleUntil("the guest's default book", () -> texts(main.getWindow().getDecorView()).size() > 2);
    }

    @Test
    public void withTheAppLockOnTheLockScreenComesOnTopOfTheMainScreen() {
        // The first start sets up the guest; its outcome is not checked here.
        splash();
        AppSetting.setCombinationLockState(true);
        // The stored lock value is written directly as a 32-character hex string, without going
        // through the lock screen.
        AppSetting.setCombinationLockPWD("81dc9bdb52d04dc20036dbd8313ed055");
        // Clearing now means the intents read below come only from the second start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(splash().isFinishing());
        // The most recent start first: the lock, started after the main screen, is on top.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents are taken most recent first, so the second one read is the main screen.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(CombinationLockSettingActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen must be opened with this tag value under TAG_COMBINATION_LOCK.
        assertEquals("Tag_CombinationLock_Verify", lock.getStringExtra(CombinationLockSettingActivity.TAG_COMBINATION_LOCK));
    }

    @Test
    public void withTheBackendDownTheAlertClosesTheApp() {
        // The backend stops before the splash starts, so every request it makes fails to connect.
        BackendServer.stop();
        LaunchActivity splash = splash();
        DialogFragment alert = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("netWorkFailed");
        assertNotNull(alert);
        // The dialog has its own window, so its texts are read from there, not from the activity.
        assertTrue(texts(alert.getDialog().getWindow().getDecorView()).contains("网络信号不好哟"));
        View sure = alert.getDialog().findViewById(R.id.tv_dialog_sure);
        sure.performClick();
        // Idling runs the work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** The countdown runs out while the config request hangs; when that request then fails, the alert still comes. */
    @Test
    public void aConfigRequestFailingAfterTheCountdownStillBringsTheAlert() throws Exception {
        // The address is captured before stopping, because the port may be the free one AppTest
        // fell back to rather than 18080.
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", server.port());
        BackendServer.stop();
        // A bare socket on the same address accepts the app's connection but never answers, so the
        // config request hangs.
        try (ServerSocket hanging = new ServerSocket()) {
            hanging.setReuseAddress(true);
            hanging.bind(address);
            // accept waits at most 15 s and throws SocketTimeoutException if the app never
            // connects.
            hanging.setSoTimeout(15000);
            ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class).setup();
            // This blocks until the splash's first request connects, so the hang starts before any
            // looper time passes.
            Socket config = hanging.accept();
            // Seven looper seconds outlast splash's 2.5 s plus 4 s wait, so the countdown has run
            // out while the request is still pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag("netWorkFailed"));
            // Closing both sockets makes the pending request fail now, after the countdown, and
            // the alert must still appear.
            hanging.close();
            config.close();
            idleUntil("the alert", () -> c.get().getSupportFragmentManager().findFragmentByTag("netWorkFailed") != null);
        }
    }
}
