/*
 * Exercises the shape calculations of the main screen through the InputPadTest helpers, whose row
 * numbers start at 0 for density. It covers a cylinder's weight and solving back for its length,
 * the checks on a truncated cone, and a refused solve on a slant cone. It also covers the
 * broadcast receiver that takes a weight sent from elsewhere. Values are read back as the list
 * draws them.
 */
package com.miletor.calculator;

import static com.miletor.calculator.InputPadTest.enter;
import static com.miletor.calculator.InputPadTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.miletor.calculator.activity.CustomizationActivity;
import com.miletor.calculator.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainCalculatorTest {
    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void cylinderWeightThenSolveForLength() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        enter(main, 0, "7.85"); // ρ g/cm³
        enter(main, 1, "100"); // D mm
        enter(main, 2, "1000"); // L mm
        // G = ρ·π·D²/4·L = 7850 kg/m³ · π · 0.1² m² / 4 · 1 m ≈ 61.6538 kg
        assertEquals(7850 * Math.PI * 0.01 / 4, Double.parseDouble(row(main, 3)), 1e-5);

        // every value filled: a new D asks what to solve for
        enter(main, 1, "200");
        // With every value filled, changing D opens a popup that asks which value to solve for,
        // and its list offers L and G.
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.p_listview);
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("L", choices.getAdapter().getItem(0));
        assertEquals("G", choices.getAdapter().getItem(1));
        // Choosing L solves L = G / (ρ·π·D²/4). Doubling D from 100 to 200 mm makes the area four
        // times larger, so 1000 mm becomes 250 mm while D keeps 200.0.
        shadowOf(choices).performItemClick(0);
        // the same weight with twice the diameter needs a quarter of the length
        assertEquals(250.0, Double.parseDouble(row(main, 2)), 1e-6);
        assertEquals("200.0", row(main, 1));
    }

    @Test
    public void appBroadcastReachesMainBelowApi33OnceUntilDestroy() {
        // SDK_INT is pinned to 32, so the activity runs as on a device below API 33.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, TestSupport.start())
                .setup();
        // A full stop and restart before the broadcast checks that the receiver still works
        // afterwards and is not registered twice.
        screen.pause().stop().restart().resume();
        // a combined result of 5 kg sent to the first shape's weight, as the combining screen does
        screen.get().sendBroadcast(new Intent("calculator").putExtra("tag", "select").putExtra("select", 0)
                .putExtra("G", 5.0).putExtra("unit", "kg"));
        // Idling delivers the broadcast, after which the first shape's G row reads 5.0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.0", row(screen.get(), 3));
        Intent broadcast = new Intent("calculator");
        // Exactly one receiver handles the "calculator" action after the restart, and destroying
        // the activity must drop that to zero.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(broadcast).size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(broadcast).size());
    }

    @Test
    public void truncatedConeChecks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        // The third tab is the truncated cone, whose rows are density, d, D, H and G.
        main.findViewById(R.id.main_rb_three).performClick();
        enter(main, 0, "7.85");
        enter(main, 1, "100"); // d
        enter(main, 2, "50"); // D
        enter(main, 3, "100"); // H
        // With d = 100 larger than D = 50, the calculation is refused with a "d<D" toast.
        assertEquals("d<D", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", row(main, 4)); // G stays 0

        // once calculated, a cut length must be shorter than H
        enter(main, 3, "150");
        // Entering 150 for H is refused with hint_circular_truncated, and the row keeps its
        // earlier 100.0.
        assertEquals(main.getString(R.string.hint_circular_truncated), ShadowToast.getTextOfLatestToast());
        assertEquals("100.0", row(main, 3));
    }

    @Test
    public void slantConeRefusesSolvingForDiameter() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        // the fourth tab becomes the slant cone (graph 5) through the customisation screen
        first.findViewById(R.id.main_rb_five).performClick();
        // The fifth tab starts the customisation screen for a result, and the screen is built from
        // that intent.
        CustomizationActivity custom = Robolectric.buildActivity(CustomizationActivity.class,
                shadowOf(first).getNextStartedActivityForResult().intent).setup().get();
        GridView shapes = custom.findViewById(R.id.customization_gv);
        // Items 3 and then 5 of the shape grid are tapped before the choice is confirmed with
        // customization_iv.
        shadowOf(shapes).performItemClick(3);
        shadowOf(shapes).performItemClick(5);
        custom.findViewById(R.id.customization_iv).performClick();
        // Confirming starts a fresh main screen, which is built from that started intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(custom).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.main_rb_four).performClick();

        enter(main, 0, "7.85");
        enter(main, 2, "100"); // D, d left empty
        enter(main, 3, "100"); // L
        enter(main, 4, "5"); // G
        // With D, L and G given and d empty, d is the only unknown, and solving for it is refused
        // with a "暂不支持" toast.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
    }
}
