/*
 * Drives the material screens of the app under Robolectric against the server at HttpUtil.HOST.
 * Each test starts from a fresh main screen and builds every child screen by hand from the intent
 * the main screen fired. Results go back to the main screen through back(). The tests cover the
 * grade list, the model list with its common and all tabs and search box, and the add-material
 * form, so they depend on the server's material data, such as four models for the chosen grade.
 * Helpers idle the main looper before reading rows, because list updates are posted rather than
 * drawn at once.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.calculator.activity.AddMaterialActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.activity.MaterialNameActivity;
import com.miletor.calculator.activity.ModelSelectActivity;
import com.miletor.calculator.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaterialTest {
    /**
     * Rebuilt in setUp for every test; openModels, back and cell all read started activities or
     * views from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        // Runs posted work so the main screen's list and top view are filled before a test clicks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gradeThenMaterialPutsDensityOnMain() {
        TextView grade = main.findViewById(R.id.main_topview_name);
        grade.performClick();
        // Robolectric only records the start, so the child is built from the recorded intent, and
        // that same intent later names the request in back().
        Intent toGrades = shadowOf(main).getNextStartedActivityForResult().intent;
        MaterialNameActivity names = Robolectric.buildActivity(MaterialNameActivity.class, toGrades).setup().get();
        click(names.findViewById(R.id.material_listview), "碳素钢");
        back(names, toGrades);
        // The picked grade reaches the main screen's top view only through the result handed back
        // in back().
        assertEquals("碳素钢", grade.getText().toString());

        ModelSelectActivity models = openModels();
        ListView lv = models.findViewById(R.id.modelselect_lv);
        // common: across all grades; all: the chosen grade only; a search narrows the tab's own list
        assertTrue(has(lv, "304") && !has(lv, "20#"));
        // A search narrows only the current tab's rows, so on the common tab 304 matches a single
        // row.
        search(models, "304");
        assertEquals(1, lv.getCount());
        search(models, "");
        // The search is cleared first so the all tab is compared in full.
        models.findViewById(R.id.modelselect_rb_all).performClick();
        assertTrue(has(lv, "20#") && !has(lv, "304"));
        search(models, "45");
        assertTrue(has(lv, "45#"));
        search(models, "");
        // The full all list for the chosen grade holds four models in the server data, and
        // searching 65 leaves only 65Mn.
        assertEquals(4, lv.getCount());
        search(models, "65");
        assertEquals(1, lv.getCount());
        click(lv, "65Mn");
        back(models, models.getIntent());

        assertEquals("65Mn", ((TextView) main.findViewById(R.id.main_topview_modle)).getText().toString());
        // Row 1 is the first value row because row 0 of the main list is its top view, and it must
        // show the density of 65Mn.
        assertEquals("7.81", cell(1));
    }

    @Test
    public void markCommonAndDeleteOwnMaterial() {
        ModelSelectActivity models = openModels();
        ListView lv = models.findViewById(R.id.modelselect_lv);
        models.findViewById(R.id.modelselect_rb_all).performClick();
        // The image view inside a row toggles that material's common mark.
        row(lv, "20#").findViewById(R.id.textview_imageview).performClick();
        models.findViewById(R.id.modelselect_rb_common).performClick();
        assertTrue(has(lv, "20#"));
        // on the common tab the mark is taken off and the row leaves
        row(lv, "20#").findViewById(R.id.textview_imageview).performClick();
        assertFalse(has(lv, "20#"));
        // Leaving the tab and coming back rebuilds the list, which shows the unmark was stored and
        // not only hidden.
        models.findViewById(R.id.modelselect_rb_all).performClick();
        models.findViewById(R.id.modelselect_rb_common).performClick();
        assertFalse(has(lv, "20#"));

        // The form is opened with a plain start, not for a result, so getNextStartedActivity is
        // read instead of the for-result record.
        models.findViewById(R.id.modleselect_submitc).performClick();
        AddMaterialActivity add = Robolectric.buildActivity(AddMaterialActivity.class,
                shadowOf(models).getNextStartedActivity()).setup().get();
        type(add, "Mine", "5.5");
        add.findViewById(R.id.addmaterial_bt_Local).performClick();
        // A local save must finish the form, and the new material is then looked for in a freshly
        // opened model screen.
        assertTrue(add.isFinishing());

        models = openModels();
        lv = models.findViewById(R.id.modelselect_lv);
        View del = models.findViewById(R.id.modleselect_del);
        // A long press on a server material such as Q235 leaves the delete button hidden on either
        // tab; only the locally added Mine shows it.
        row(lv, "Q235").performLongClick();
        assertEquals(View.GONE, del.getVisibility());
        models.findViewById(R.id.modelselect_rb_all).performClick();
        row(lv, "Q235").performLongClick();
        assertEquals(View.GONE, del.getVisibility());
        search(models, "Mine");
        row(lv, "Mine").performLongClick();
        assertEquals(View.VISIBLE, del.getVisibility());
        // a new list drops the selection, as its row may now be another material
        search(models, "");
        assertEquals(View.GONE, del.getVisibility());
        search(models, "Mine");
        row(lv, "Mine").performLongClick();
        // Deleting removes the only match, so the filtered list empties and the full list no
        // longer has Mine.
        del.performClick();
        assertEquals(0, lv.getCount());
        search(models, "");
        assertFalse(has(lv, "Mine"));
    }

    @Test
    public void secondTapOnAllTakesTheMarkOffAgain() {
        ModelSelectActivity models = openModels();
        ListView lv = models.findViewById(R.id.modelselect_lv);
        models.findViewById(R.id.modelselect_rb_all).performClick();
        View mark = row(lv, "20#").findViewById(R.id.textview_imageview);
        mark.performClick();
        mark.performClick();
        models.findViewById(R.id.modelselect_rb_common).performClick();
        assertFalse(has(lv, "20#"));
    }

    @Test
    public void addMaterialSavesAndSubmits() throws Exception {
        ModelSelectActivity models = openModels();
        models.findViewById(R.id.modleselect_submitc).performClick();
        AddMaterialActivity add = Robolectric.buildActivity(AddMaterialActivity.class,
                shadowOf(models).getNextStartedActivity()).setup().get();
        // A per-run name keeps the server lookup from matching a material saved by an earlier run.
        String name = "Alloy" + System.nanoTime();
        type(add, name, "abc");
        add.findViewById(R.id.addmaterial_bt_server).performClick();
        assertEquals(add.getString(R.string.isNumber), ShadowToast.getTextOfLatestToast());
        type(add, "", "8.1");
        add.findViewById(R.id.addmaterial_bt_server).performClick();
        assertEquals(add.getString(R.string.gradeNotNull), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        type(add, name, "8.1");
        add.findViewById(R.id.addmaterial_bt_server).performClick();
        String ok = add.getString(R.string.add_Material_Success);
        // The upload runs in the background, so the test polls for the success toast before asking
        // the server.
        TestSupport.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server's inventory page for the name directly; the \A delimiter makes the
        // whole body one token, which must contain the name.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.HOST
                + "/suanliaoqi/admin//inventory/getAllInventorysByTrademarkName.slh?trademarkName="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            assertTrue(s.useDelimiter("\\A").next().contains(name));
        }

        models = openModels();
        ListView lv = models.findViewById(R.id.modelselect_lv);
        models.findViewById(R.id.modelselect_rb_all).performClick();
        search(models, name);
        assertTrue(has(lv, name));
    }

    private ModelSelectActivity openModels() {
        // Clicking the model text on the main screen starts the model screen for a result, which
        // is built from the recorded intent.
        main.findViewById(R.id.main_topview_modle).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ModelSelectActivity.class, intent).setup().get();
    }

    /** Hands a finished screen's result back to the main screen. */
    private void back(Activity child, Intent request) {
        // The child must have finished so that its result code and result intent are final before
        // they are delivered.
        assertTrue(child.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void search(ModelSelectActivity models, String text) {
        ((TextView) models.findViewById(R.id.modle_ed)).setText(text);
    }

    private static void type(Activity add, String grade, String density) {
        ((TextView) add.findViewById(R.id.addmaterial_ed_Grade)).setText(grade);
        ((TextView) add.findViewById(R.id.addmaterial_ed_Density)).setText(density);
    }

    private static boolean has(ListView lv, String text) {
        // Any index of 0 or more means some row's text contains the given text, so partial matches
        // count.
        return shadowOf(lv).findIndexOfItemContainingText(text) >= 0;
    }

    private static View row(ListView lv, String text) {
        // Idling first lets the list lay out rows for the latest adapter data before one is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(lv).findItemContainingText(text);
    }

    private static void click(ListView lv, String text) {
        // Clicks the first row whose text contains the given text, after the same idle as row().
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lv).clickFirstItemContainingText(text);
    }

    /** The value shown in a row of the main screen's list (row 0 is its top view). */
    private String cell(int position) {
        // getChildAt only sees laid-out rows, so the looper is idled before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = main.findViewById(R.id.main_list);
        return ((TextView) lv.getChildAt(position).findViewById(R.id.mli_right_tv)).getText().toString();
    }
}
