/*
 * Runs as a test: starts BackendServer on loopback, points HttpUtil.HOST at it, launches
 * GuidanceActivity and lets the main looper run. It then prints the visible text of the activity's
 * window and, if still showing, of the latest dialog, and stops the server.
 */
package com.miletor.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.miletor.calculator.activity.GuidanceActivity;
import com.miletor.calculator.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part for the README's start command: with the backend stand-in on loopback, Robolectric launches the
 * start activity and this prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; getPort reports which one.
        BackendServer server = BackendServer.start(0);
        HttpUtil.HOST = "http://127.0.0.1:" + server.getPort();
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // Idling runs the posted work, so the printout reflects the screen after its startup
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(View view) {
        // A hidden view also skips its whole subtree; visible texts print depth first in child
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
