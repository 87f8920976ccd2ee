package com.fentevel.jnwtv.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fentevel.jnwtv.diary.common.base.BaseActivity;
import com.fentevel.jnwtv.diary.common.base.mvp.BasePresenter;
import com.fentevel.jnwtv.diary.common.constants.SystemProperties;
import com.fentevel.jnwtv.diary.common.network.service.ThreadManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on the port that system.properties names, the
 * app (MyApplication) started by Robolectric, and waiting for answers that come over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The port that src/main/assets/system.properties names. */
    private static final int PORT = 18080;
    protected BackendServer server;

    /**
     * A device runs one Application per process; Robolectric makes one per test while statics
     * live on: ARouter keeps the first test's Application (navigation() starts screens there), the
     * screens of earlier tests stay subscribed to EventBus, BaseActivity keeps its background flags,
     * and a picture load left waiting on the last test's looper holds the app's thread pool. All
     * are put back as a fresh process has them, the main thread named as a device names it; then
     * the stand-in starts afresh.
     */
    @Before
    public void startBackend() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(s);
        }
        BaseActivity.isAppWentToBg = false;
        BaseActivity.isSettingCoolingTime = true;
        BaseActivity.notThirdPartLogin = true;
        for (String pool : new String[]{"sSinglePool", "sCachedPool"}) {
            Field f = ThreadManager.class.getDeclaredField(pool);
            f.setAccessible(true);
            f.set(null, null);
        }
        // A device's main thread is named "main" (ResponseSubscriber shows its toasts only there).
        Thread.currentThread().setName("main");
        try {
            server = BackendServer.start(PORT);
        } catch (BindException busy) {
            // Another test run on this machine holds the port: use a free one and point the app at it.
            server = BackendServer.start(0);
            for (Field f : SystemProperties.class.getDeclaredFields()) {
                if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    String url = (String) f.get(null);
                    if (url != null) f.set(null, url.replace(":" + PORT + "/", ":" + server.port() + "/"));
                }
            }
        }
        // The app's Retrofit service outlives one test's application: build it anew for this address.
        Field api = BasePresenter.class.getDeclaredField("sApiService");
        api.setAccessible(true);
        api.set(null, null);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Runs the main looper, its clock moving on 10 ms a turn, until the condition holds (network
     * answers arrive on other threads).
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app asked to start, built and resumed as the system would. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) fail("no activity was started");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a screen shows, in layout order (what a person reads on it). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
