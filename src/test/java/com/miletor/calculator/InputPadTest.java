package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.calculator.activity.EditTextActivity;
import com.miletor.calculator.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputPadTest {
    private MainActivity main;
    /**
     * request and pad always describe the pad opened last by openPad.
     */
    private IntentForResult request;
    private EditTextActivity pad;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
    }

    @Test
    public void digitsAndDecimalPoint() {
        enter(main, 1, "100"); // a repeated 0 after a whole number is kept
        openPad(1);
        // The stored value comes back as a double, so 100 shows as 100.0.
        assertEquals("100.0", shown());
        press(pad, "."); // the first key replaces the value; a leading point gets a zero
        assertEquals("0.", shown());
        press(pad, ".", "5", "."); // a second point is refused, right after one or later
        assertEquals("0.5", shown());
        press(pad, "←", "2", "5");
        assertEquals("0.25", shown());
        save(main, request, pad);
        assertEquals("0.25", row(main, 1));
    }

    @Test
    public void calculatorExpressions() {
        openPad(1);
        pad.findViewById(R.id.ef_rb_calculator).performClick();
        press(pad, "2", "∧");
        pad.findViewById(R.id.ef_input_save).performClick();
        // A power left without its exponent can't be saved, and the pad stays open.
        assertEquals("您输入的数字不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        press(pad, "1", "0", "=");
        // 2∧10 = 1024, and its square root is 32.
        assertEquals("1024.0", shown());
        press(pad, "√");
        assertEquals("32.0", shown());
        press(pad, "2"); // a digit after a root starts a new number
        assertEquals("2", shown());
        press(pad, "C", "8", "÷", "0", "=");
        // 8 ÷ 0 gives Infinity rather than an error.
        assertEquals("Infinity", shown());
        pad.findViewById(R.id.ef_input_save).performClick(); // refused like any illegal number
        assertFalse(pad.isFinishing());
        press(pad, "C", "2", "+", "3", "3", "×", "4", "="); // worked left to right: (2+33)×4
        assertEquals("140.0", shown());
        save(main, request, pad);
        assertEquals("140.0", row(main, 1));
    }

    @Test
    public void calculatorKeysOnTextThatIsNoNumber() {
        openPad(1);
        pad.findViewById(R.id.ef_rb_calculator).performClick();
        press(pad, "√", "∛");
        assertEquals("", shown());
        pad.findViewById(R.id.ef_input_save).performClick(); // empty text is no number
        assertFalse(pad.isFinishing());
        press(pad, "2", "∧", "∧"); // a second power key clears the text
        assertEquals("", shown());
        press(pad, "2", "∧", "3", "+"); // a power is finished with "=" first
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        press(pad, "=");
        assertEquals("8.0", shown());
        press(pad, "C", "2", "∧", "=", "+"); // a refused power stays as text
        assertEquals("2∧", shown());
        press(pad, "C", "sin", "←", "="); // a prefix cut by "←" holds no angle
        assertEquals("si", shown());
        press(pad, "C", "tan", "←", "3", "0", "=");
        assertEquals("ta30", shown());
        press(pad, "C", "tan", ".", "=", "C", "tan", "1", "0", "0");
        assertEquals("tan100", shown());
        press(pad, "2"); // the number pad's "0" takes the same place as the calculator's "2"
        pad.findViewById(R.id.ef_rb_number).performClick();
        press(pad, "0");
        assertEquals("tan10020", shown());
    }

    @Test
    public void unitChangeConvertsTheRow() {
        enter(main, 0, "7.85");
        enter(main, 1, "100");
        enter(main, 2, "1000");

        openPad(1);
        pad.findViewById(R.id.ef_rb_unit).performClick();
        GridView grid = pad.findViewById(R.id.ef_gv);
        // the row's unit is marked
        assertTrue(grid.getAdapter().getView(2, null, grid).findViewById(R.id.gv_bt).getBackground()
                instanceof ColorDrawable);
        press(pad, "cm");
        save(main, request, pad);
        // 100 mm becomes 10.0 cm: changing the unit converts the stored value, not just its label.
        assertEquals("10.0", row(main, 1));
        ListView list = main.findViewById(R.id.main_list);
        assertEquals("cm", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.mli_tv_center))
                .getText().toString());

        enter(main, 0, "kg/m³");
        // 7.85 g/cm³ = 7850 kg/m³.
        assertEquals("7850.0", row(main, 0));
        enter(main, 3, "g");
        // The weight in g is 1000 × 61.65 kg ≈ 61653.8; the tolerance allows for rounding in the
        // shown text.
        assertEquals(7850 * Math.PI * 0.01 / 4 * 1000, Double.parseDouble(row(main, 3)), 1e-2);
    }

    private void openPad(int row) {
        request = open(main, row);
        // The pad is built from the main screen's own request, so it opens on that row's value and
        // unit.
        pad = Robolectric.buildActivity(EditTextActivity.class, request.intent).setup().get();
    }

    private String shown() {
        return ((TextView) pad.findViewById(R.id.ef_tv_number)).getText().toString();
    }

    /** Taps a row of the main screen, which asks for the input pad. */
    static IntentForResult open(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.main_list);
        // List position 0 holds no value row, so row n sits at position n + 1.
        shadowOf(list).performItemClick(row + 1);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Presses pad keys by their labels. */
    static void press(EditTextActivity pad, String... keys) {
        GridView grid = pad.findViewById(R.id.ef_gv);
        for (String key : keys) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Every item with a matching label is clicked. Labels are looked up in the pad's
                // current mode.
                if (grid.getAdapter().getItem(i).equals(key)) {
                    shadowOf(grid).performItemClick(i);
                }
            }
        }
    }

    /** Confirms the pad and hands its result back to the main screen. */
    static void save(MainActivity main, IntentForResult request, EditTextActivity pad) {
        pad.findViewById(R.id.ef_input_save).performClick();
        assertTrue(pad.isFinishing());
        // The pad's result code and intent go back with the original request, as on a real return.
        shadowOf(main).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters a number (digit by digit) or a unit for a row through the pad. */
    static void enter(MainActivity main, int row, String value) {
        IntentForResult request = open(main, row);
        EditTextActivity pad = Robolectric.buildActivity(EditTextActivity.class, request.intent).setup().get();
        // A value starting with a digit is typed key by key, one per character; anything else is a
        // unit label. An empty value throws here.
        if (Character.isDigit(value.charAt(0))) {
            press(pad, value.split(""));
        } else {
            pad.findViewById(R.id.ef_rb_unit).performClick();
            press(pad, value);
        }
        save(main, request, pad);
    }

    /** The value column of a row as the list draws it. */
    static String row(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.main_list);
        // getView is called directly so the text doesn't depend on which rows the list has laid
        // out.
        return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.mli_right_tv))
                .getText().toString();
    }
}
