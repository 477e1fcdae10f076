/*
 * Robolectric tests of combining stored parts' weights. A composite is opened from the main screen
 * and parts are picked from its history menu. Each pick's popup button sets how the next part
 * joins, and the last pick uses cancel. The tests check each part's rows, links between rows,
 * multiples, units, pictures and totals, saving and reopening, and combining saved composites in
 * TwoCalculationActivity. The static helpers find views by part and row and act on whichever popup
 * window was shown last, so each helper call has to follow the tap that opened that popup.
 */
package com.miletor.calculator;

import static com.miletor.calculator.HistoryTest.idle;
import static com.miletor.calculator.HistoryTest.item;
import static com.miletor.calculator.HistoryTest.longPress;
import static com.miletor.calculator.HistoryTest.part;
import static com.miletor.calculator.HistoryTest.prefs;
import static com.miletor.calculator.HistoryTest.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.miletor.calculator.activity.CompositeActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.activity.TwoCalculationActivity;
import com.miletor.calculator.modle.Complex;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.view.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CompositeTest {
    /**
     * JSON fields of a stored cylinder record without its units and numbers, which each test
     * appends; its five rows are named ρ, D, L, G and G'.
     */
    private static final String CYLINDER = "\"tag\":0,\"listName\":[\"ρ\",\"D\",\"L\",\"G\",\"G'\"],\"state\":[-1,0,0,-1,-1]";

    @Before
    public void setUp() {
        TestSupport.backend();
        // Link data is held statically in ContextData, so it is cleared before each test to stop
        // links from an earlier test carrying over.
        ContextData.setRelationDatas(null);
    }

    @Test
    public void partsCombineWithMultipleLinkAndPictureAndReopenFromHistory() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        part(m, "100");
        part(m, "50");
        CompositeActivity c = compose(m);
        pick(c, 1, R.id.ppwcab_bt_reduction);
        swipeLeft(c);
        pick(c, 0, R.id.ppwcab_bt_cancle);
        // The D 100 part is picked first with minus, then the D 50 part: 6.165375 − 1.541344 =
        // 4.624031 kg.
        assertEquals("G(x)=4.624031kg", text(c, R.id.complex_tv));

        // the second part counted twice: G' = G x 2
        cell(c, 1, 3).performClick();
        ((RadioButton) popup(R.id.ppwc_another_take)).setChecked(true);
        ((EditText) popup(R.id.ppwc_another_edit)).setText("2");
        popup(R.id.ppwc_another_determine).performClick();
        idle();
        // The doubled G' is 2 × 1.541344 = 3.082688, so the total drops to 6.165375 − 3.082688 =
        // 3.082687.
        assertEquals("3.082688", cell(c, 1, 4, R.id.complex_number));
        assertEquals("G(x)=3.082687kg", text(c, R.id.complex_tv));

        // link the second part's D to the first's: D2 = D1 + 10
        cell(c, 0, 1).performClick();
        idle();
        // Tapping a source marks it A, and the same row of the other part becomes pending.
        assertEquals("A", cell(c, 0, 1, R.id.complex_bt_relation));
        assertEquals("待关联", cell(c, 1, 1, R.id.complex_bt_relation));
        cell(c, 1, 1).performClick();
        ((EditText) popup(R.id.ppwr_edit)).setText("10");
        popup(R.id.ppwr_bt_determine).performClick();
        idle();
        assertEquals("A1", cell(c, 1, 1, R.id.complex_bt_relation));
        // 110.0 = 100 + 10.
        assertEquals("110.0", cell(c, 1, 1, R.id.complex_number));
        edit(c, 0, 1, "number", "120");
        assertEquals("130.0", cell(c, 1, 1, R.id.complex_number));
        // a cell outside the link still recalculates its part and the total
        edit(c, 0, 2, "number", "200");
        // Part 0 at D 120 and L 200 weighs 6.165375 × 1.44 × 2 = 17.756281 kg; part 1, now D 130
        // and still doubled, outweighs it, so the total turns negative.
        assertEquals("17.756281", cell(c, 0, 3, R.id.complex_number));
        assertEquals("G(x)=-3.082689kg", text(c, R.id.complex_tv));

        File png = new File(c.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A long press on the picture opens the photo picker for a result with request code 11,
        // and the test hands back the path of a 6 by 4 PNG.
        c.findViewById(R.id.complex_imageview).performLongClick();
        IntentForResult picker = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(11, picker.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        shadowOf(c).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", paths));
        assertEquals(6, imageWidth(c));

        ((EditText) c.findViewById(R.id.complex_ed)).setText("Combo");
        c.findViewById(R.id.complex_save).performClick();
        String total = text(c, R.id.complex_tv);
        // The new composite is entry 0 of the Complex list in preferences and holds one record per
        // part.
        List<Complex> saved = JSONArray.parseArray(prefs().getString("Complex", ""), Complex.class);
        assertEquals("Combo", saved.get(0).getName());
        assertEquals(2, saved.get(0).getRecords().size());
        c.findViewById(R.id.complex_back).performClick();

        // reopened from the main screen's history of composites
        swipeLeft(m);
        m.findViewById(R.id.right_rb_right).performClick();
        idle();
        // The tap starts an intent whose extra named intent is RightFragment; building the
        // activity from it must restore the total, name, both parts, the linked D value and the
        // picture.
        shadowOf((ListView) m.findViewById(R.id.right_lv)).performItemClick(0);
        Intent reopen = shadowOf(m).getNextStartedActivity();
        assertEquals("RightFragment", reopen.getStringExtra("intent"));
        c = Robolectric.buildActivity(CompositeActivity.class, reopen).setup().get();
        idle();
        assertEquals(total, text(c, R.id.complex_tv));
        assertEquals("Combo", text(c, R.id.complex_ed));
        assertEquals(2, ((ViewGroup) c.findViewById(R.id.complex_layout)).getChildCount());
        assertEquals("130.0", cell(c, 1, 1, R.id.complex_number));
        assertEquals(6, imageWidth(c));

        // leaving by a shape tab drops the links, as back does: a new composite has none
        c.findViewById(R.id.complex_rb_one).performClick();
        // A shape tab closes the composite.
        assertTrue(c.isFinishing());
        c = compose(m);
        pick(c, 1, R.id.ppwcab_bt_plus);
        swipeLeft(c);
        pick(c, 0, R.id.ppwcab_bt_cancle);
        assertEquals("关联", cell(c, 0, 1, R.id.complex_bt_relation));
        assertEquals("关联", cell(c, 1, 1, R.id.complex_bt_relation));
    }

    @Test
    public void anOlderLinkMadePendingAgainIsNamedKeptOnCancelAndFeedsANewTarget() {
        CompositeActivity c = savedParts();
        pick(c, 0, R.id.ppwcab_bt_plus);
        swipeLeft(c);
        pick(c, 1, R.id.ppwcab_bt_cancle);
        // A: the second part's D from the first's, with a field that holds only a dot; B: likewise L
        link(c, 0, 1, 1, 1, ".");
        link(c, 0, 2, 1, 2, null);

        // A made pending again names its own source, and a cancel keeps both links
        cell(c, 0, 1).performClick();
        idle();
        cell(c, 2, 1).performClick();
        assertEquals("D=D", ((TextView) popup(R.id.ppwr_tv)).getText().toString());
        popup(R.id.ppwr_bt_cancel).performClick();
        idle();
        assertEquals("A1", cell(c, 1, 1, R.id.complex_bt_relation));
        assertEquals("B1", cell(c, 1, 2, R.id.complex_bt_relation));
        assertEquals("关联", cell(c, 2, 1, R.id.complex_bt_relation));

        // A made pending again feeds its own source's D, as edited since, to a new target: D3 = D1 + 10
        edit(c, 0, 1, "number", "120");
        link(c, 0, 1, 2, 1, "10");
        assertEquals("A2", cell(c, 2, 1, R.id.complex_bt_relation));
        assertEquals("130.0", cell(c, 2, 1, R.id.complex_number));
        // Part 1 stays at 120.0: its link A1 was confirmed with only a dot, which adds nothing, so
        // it just follows D1.
        assertEquals("120.0", cell(c, 1, 1, R.id.complex_number));
    }

    @Test
    @Config(qualifiers = "ru")
    public void partsCombineUnderACommaLocale() {
        CompositeActivity c = savedParts();
        pick(c, 0, R.id.ppwcab_bt_cancle);
        // Under the ru locale numbers still print with a dot; the plus from savedParts gives
        // 6.165375 + 1.541344 = 7.706719.
        assertEquals("1.541344", cell(c, 1, 3, R.id.complex_number));
        assertEquals("G(x)=7.706719kg", text(c, R.id.complex_tv));
    }

    @Test
    public void compositeConvertsPoundsToGramsAndInchesToCentimetres() {
        // only stored parts can carry a total in grams: every shape's G' unit on the main screen is kg
        Intent main = TestSupport.start();
        // Three cylinders: D 10 with G in kg, D 100 with G in g, and D 100 with G in Ib; each has
        // its G' stored in kg.
        prefs().edit().putString("record", "[{" + CYLINDER
                + ",\"units\":[\"g/cm³\",\"mm\",\"mm\",\"kg\",\"kg\"],\"numbers\":[7.85,10,10,0.006165,999]},{" + CYLINDER
                + ",\"units\":[\"g/cm³\",\"mm\",\"mm\",\"g\",\"g\"],\"numbers\":[7.85,100,100,6165.375,999]},{"
                + CYLINDER + ",\"units\":[\"g/cm³\",\"mm\",\"mm\",\"Ib\",\"kg\"],\"numbers\":[7.85,100,100,1,999]}]")
                .commit();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        CompositeActivity c = compose(m);
        // a part deleted from the menu is no longer picked: the rows move up
        longPress(c.findViewById(R.id.right_lv), 0);
        // Deleting menu row 0 moves the others up, so rows 0 and 1 below are the remaining
        // records.
        c.findViewById(R.id.right_del).performClick();
        idle();
        pick(c, 0, R.id.ppwcab_bt_plus);
        swipeLeft(c);
        pick(c, 1, R.id.ppwcab_bt_cancle);
        // 6165.375 g + 13.592 lb (the same cylinder) = 12330.75 g
        String total = text(c, R.id.complex_tv);
        assertTrue(total, total.endsWith("g"));
        // substring drops the leading G(x)= and the trailing unit: G(x)=12330.75g yields 12330.75.
        assertEquals(12330.75, Double.parseDouble(total.substring(5, total.length() - 1)), 0.01);

        edit(c, 0, 2, "unit", "in");
        // 100 mm / 25.4 = 3.937008 in; converting back to cm gives 10.0, and the unit label
        // follows.
        assertEquals("3.937008", cell(c, 0, 2, R.id.complex_number));
        edit(c, 0, 2, "unit", "cm");
        assertEquals("10.0", cell(c, 0, 2, R.id.complex_number));
        assertEquals("cm", cell(c, 0, 2, R.id.complex_unit));
        // the weight row G converts as a weight
        edit(c, 0, 3, "unit", "kg");
        // 6165.375 g / 1000 = 6.165375 kg.
        assertEquals("6.165375", cell(c, 0, 3, R.id.complex_number));
    }

    @Test
    public void multipleLeftEmptyLeavesGPrimeAtG() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        part(m, "100");
        CompositeActivity c = compose(m);
        pick(c, 0, R.id.ppwcab_bt_cancle);
        String g = cell(c, 0, 3, R.id.complex_number);
        String total = text(c, R.id.complex_tv);
        // a multiple typed and deleted again counts as the hint's 0
        cell(c, 0, 3).performClick();
        ((EditText) popup(R.id.ppwc_another_edit)).setText("2");
        ((EditText) popup(R.id.ppwc_another_edit)).setText("");
        popup(R.id.ppwc_another_determine).performClick();
        idle();
        assertEquals(g, cell(c, 0, 4, R.id.complex_number));
        assertEquals(total, text(c, R.id.complex_tv));
    }

    @Test
    public void introOpensWithoutMobileRadio() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        part(m, "100");
        // With no mobile network info, the composite must still open and show its select button.
        shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        m.findViewById(R.id.main_bt_complex).performClick();
        CompositeActivity c = Robolectric.buildActivity(CompositeActivity.class,
                shadowOf(m).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(c.findViewById(R.id.a_b_select).isShown());
    }

    @Test
    public void savedCompositesCombineWithMultiplierSaveAndGoToMain() {
        Intent main = TestSupport.start();
        prefs().edit().putString("Complex",
                "[{\"name\":\"P\",\"unit\":\"g\",\"number\":1000,\"form\":\"0\",\"isSave\":\"0\"},"
                        + "{\"name\":\"Q\",\"unit\":\"Ib\",\"number\":1,\"form\":\"0\",\"isSave\":\"0\"}]").commit();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TwoCalculationActivity t = Robolectric.buildActivity(TwoCalculationActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        idle();
        popup(R.id.ppwc_bt_plus).performClick();
        // Opened with position 0, the screen starts from the first saved composite, P at 1000 g.
        assertEquals("f(x)=1000.0g", text(t, R.id.twocalculation_tv));
        // a save goes first in the menu, and a tap adds the entry that the menu shows
        t.findViewById(R.id.twocalculation_save).performClick();

        swipeLeft(t);
        t.findViewById(R.id.right_rb_right).performClick();
        idle();
        // After the save the menu holds the new entry, then P and Q, so row 2 is Q at 1 lb, taken
        // twice.
        shadowOf((ListView) t.findViewById(R.id.right_lv)).performItemClick(2);
        popup(R.id.ppwc_bt_take).performClick();
        ((EditText) popup(R.id.ppw_composite_ed)).setText("2");
        popup(R.id.ppwc_bt_determine).performClick();
        // 1000 g + 2 x 1 lb (453.592374 g)
        assertEquals("f(x)=1907.184749g", text(t, R.id.twocalculation_tv));

        ((EditText) t.findViewById(R.id.twocalculation_ed_name)).setText("R");
        t.findViewById(R.id.twocalculation_save).performClick();
        Complex saved = JSONArray.parseArray(prefs().getString("Complex", ""), Complex.class).get(0);
        assertEquals("R", saved.getName());
        // Form 1 marks the combined result; the seeded P and Q carry form 0.
        assertEquals("1", saved.getForm());
        assertEquals(1907.184749, saved.getNumber(), 1e-6);

        // the result goes to the main screen's first shape as its weight
        t.findViewById(R.id.twocalculation_rb_one).performClick();
        idle();
        assertTrue(t.isFinishing());
        ListView list = m.findViewById(R.id.main_list);
        // Row 4 of the main list is the weight row, now 1907.184749 in g.
        assertEquals("1907.184749", item(list, 4, R.id.mli_right_tv));
        assertEquals("g", item(list, 4, R.id.mli_tv_center));

        // a combined result can't be opened as a composite
        swipeLeft(m);
        m.findViewById(R.id.right_rb_right).performClick();
        idle();
        // Earlier starts are cleared, so a null below means this tap on entry 0, the form 1 result
        // R, started nothing.
        shadowOf(m).clearNextStartedActivities();
        shadowOf((ListView) m.findViewById(R.id.right_lv)).performItemClick(0);
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View popup(int id) {
        // Reads the application's most recent popup window, so this works only right after the tap
        // that showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static int imageWidth(CompositeActivity c) {
        return ((BitmapDrawable) ((ImageView) c.findViewById(R.id.complex_imageview)).getDrawable()).getBitmap()
                .getWidth();
    }

    /** Opens a new composite from the main screen, with its history menu open. */
    static CompositeActivity compose(MainActivity m) {
        m.findViewById(R.id.main_bt_complex).performClick();
        CompositeActivity c = Robolectric.buildActivity(CompositeActivity.class,
                shadowOf(m).getNextStartedActivityForResult().intent).setup().get();
        c.findViewById(R.id.a_b_select).performClick();
        idle();
        return c;
    }

    /** Saves parts of diameter 100 and 50 and starts a composite with the first, the next to join by plus. */
    static CompositeActivity savedParts() {
        MainActivity m = TestSupport.mainScreen();
        part(m, "100");
        part(m, "50");
        CompositeActivity c = compose(m);
        pick(c, 1, R.id.ppwcab_bt_plus);
        swipeLeft(c);
        return c;
    }

    /** Picks a row of the history menu, then a button of the popup that asks how the next part joins. */
    static void pick(Activity a, int row, int button) {
        // Row numbers follow the menu's current order; the popup is the one this tap opened.
        shadowOf((ListView) a.findViewById(R.id.right_lv)).performItemClick(row);
        popup(button).performClick();
        idle();
    }

    /** Taps a source's link button, then a target's, and confirms the link with the text given (if any) in its field. */
    static void link(CompositeActivity c, int fromPart, int fromRow, int toPart, int toRow, String operand) {
        cell(c, fromPart, fromRow).performClick();
        idle();
        cell(c, toPart, toRow).performClick();
        // Null leaves the field as the popup shows it.
        if (operand != null) {
            ((EditText) popup(R.id.ppwr_edit)).setText(operand);
        }
        popup(R.id.ppwr_bt_determine).performClick();
        idle();
    }

    static ListView list(CompositeActivity c, int part) {
        // Each part is a ListView child of complex_layout, in the order the parts were added.
        return (ListView) ((ViewGroup) c.findViewById(R.id.complex_layout)).getChildAt(part);
    }

    /** The link button of a row of one part's list. */
    static View cell(CompositeActivity c, int part, int row) {
        // getChildAt counts laid-out rows, so a row number matches the list position only while
        // the list shows its first row at the top.
        return list(c, part).getChildAt(row).findViewById(R.id.complex_bt_relation);
    }

    static String cell(CompositeActivity c, int part, int row, int id) {
        return item(list(c, part), row, id);
    }

    /** Taps a row of one part and hands back a number or a unit from the input pad. */
    static void edit(CompositeActivity c, int part, int row, String type, String content) {
        shadowOf(list(c, part)).performItemClick(row);
        Intent edit = shadowOf(c).getNextStartedActivityForResult().intent;
        // Result code 1 with number_unit saying whether the number or the unit changes and content
        // the new value, as the input pad would return them.
        shadowOf(c).receiveResult(edit, 1, new Intent().putExtra("number_unit", type).putExtra("content", content));
        idle();
    }
}
