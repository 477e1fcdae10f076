/*
 * Checks the first start through GuidanceActivity. The "agreement" dialog fragment must be
 * accepted before MainActivity starts and first-run data is written to the "calculator"
 * preferences. Declining finishes the app, and a later start skips the dialog and finishes at
 * once. idle from HistoryTest runs the posted fragment transactions between steps.
 */
package com.miletor.calculator;

import static com.miletor.calculator.HistoryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;

import com.miletor.calculator.activity.GuidanceActivity;
import com.miletor.calculator.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void agreeingLoadsFirstRunDataAndOpensMain() {
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // a cancelled agreement comes back with a tap on the launcher
        ((DialogFragment) guidance.getFragmentManager().findFragmentByTag("agreement")).getDialog().cancel();
        // Runs the dismissal so the fragment is really removed before its absence is checked.
        idle();
        assertNull(guidance.getFragmentManager().findFragmentByTag("agreement"));
        guidance.findViewById(R.id.welcome_tv).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) guidance.getFragmentManager().findFragmentByTag("agreement");
        // The next button accepts the agreement.
        dialog.getView().findViewById(R.id.agreement_dialog_next).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences sp = guidance.getSharedPreferences("calculator", Activity.MODE_PRIVATE);
        // Accepting writes the default shapes 0,1,2,3 and a group list that contains the asserted
        // group.
        assertEquals("0,1,2,3", sp.getString("graph", null));
        assertTrue(sp.getString("AllGroup", "").contains("其他"));

        // a second start skips the agreement
        GuidanceActivity again = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        assertNull(again.getFragmentManager().findFragmentByTag("agreement"));
        // Once the agreement has been accepted, the guidance screen finishes as soon as it is set
        // up.
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeingClosesTheApp() {
        ActivityController<GuidanceActivity> controller = Robolectric.buildActivity(GuidanceActivity.class).setup();
        DialogFragment dialog =
                (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("agreement");
        // The finish button declines: the guidance screen finishes and no screen is started.
        dialog.getView().findViewById(R.id.agreement_dialog_finsh).performClick();

        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
