package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import com.miletor.calculator.activity.GuidanceActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.util.HttpUtil;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the backend stand-in on loopback, the start as the launcher leaves it, and a wait for
 * answers that arrive on the main looper.
 */
public final class TestSupport {
    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app's host setting at it. */
    public static void backend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        HttpUtil.HOST = "http://127.0.0.1:" + server.getPort();
    }

    /** The path and query of each request the backend stand-in has received. */
    public static List<String> requests() {
        return server.requests();
    }

    /** Runs the main looper until the condition holds, as HTTP answers come in on it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Builds the screen that the activity started last, checking that it is of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("calculator", Activity.MODE_PRIVATE);
    }

    /** The main screen as the launcher opens it, without the permission request it starts. */
    public static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start()).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Agrees at the launcher, which loads the first-run data, and returns the screen it opens next. */
    public static Intent start() {
        prefs().edit()
                .putBoolean("agreement", true).commit();
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        return shadowOf(guidance).getNextStartedActivity();
    }
}
