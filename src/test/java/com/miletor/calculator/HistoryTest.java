/*
 * Drives the saved-parts history of the main screen end to end under Robolectric. Parts are
 * entered and saved on the main screen, and the sliding menu is swiped open to show the history
 * list. Rows are then long-pressed, kept, deleted, or tapped to load them back. The static helpers
 * hold no state. Clicks that post work are followed by idle(), and results are read both from the
 * drawn rows and from the "record" JSON in the "calculator" preferences.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.modle.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @Test
    public void savedPartsAreListedKeptLoadedBackAndDeleted() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        m.findViewById(R.id.main_right_tv).performClick();
        // Saving before any value is entered is refused with an "error" toast, so the history
        // starts empty.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        part(m, "100");
        assertEquals(m.getString(R.string.save_hint), ShadowToast.getTextOfLatestToast());
        part(m, "50");

        swipeLeft(m);
        ListView lv = m.findViewById(R.id.right_lv);
        // The list shows the newest part first, so 零件2, the second part saved, is at row 0.
        assertEquals("零件2", item(lv, 0, R.id.right_item_name));
        assertEquals("D:50.0mm", item(lv, 0, R.id.right_item_one));
        // a cylinder's fourth value, its weight G, is shown too
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.right_item_layout).getVisibility());
        // G = 7850 kg/m³ · π · 0.05² m² / 4 · 0.1 m ≈ 1.5413 kg, shown to six decimals.
        assertEquals("G:1.541344kg", item(lv, 0, R.id.right_item_three));
        assertEquals("零件1", item(lv, 1, R.id.right_item_name));

        // Long-pressing the older part opens the right_layout action bar. Saving hides the bar and
        // shows the kept mark on that row.
        longPress(lv, 1);
        assertEquals(View.VISIBLE, m.findViewById(R.id.right_layout).getVisibility());
        m.findViewById(R.id.right_save).performClick();
        idle();
        assertEquals(View.GONE, m.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.right_item_save).getVisibility());

        // a guest may not bulk delete
        m.findViewById(R.id.right_bt_del).performClick();
        assertEquals(m.getString(R.string.del_hint), ShadowToast.getTextOfLatestToast());
        // Both rows are still there after the refused bulk delete.
        assertEquals(2, lv.getCount());

        // tapping a row loads it back into the main screen
        shadowOf(lv).performItemClick(1);
        idle();
        // Loading 零件1 restores D = 100 at list position 2 and G = 7850·π·0.1²/4·0.1 ≈ 6.165375 kg
        // at position 4. It also puts the part's name into the title field.
        assertEquals("100.0", row(m, 2));
        assertEquals("6.165375", row(m, 4));
        assertEquals("零件1", ((TextView) m.findViewById(R.id.main_topview_ed)).getText().toString());

        swipeLeft(m);
        // Deleting row 0 (零件2) leaves one row and one Record in the stored JSON, so the delete
        // reaches both the list and the preferences.
        longPress(lv, 0);
        m.findViewById(R.id.right_del).performClick();
        idle();
        assertEquals(1, lv.getCount());
        assertEquals("零件1", item(lv, 0, R.id.right_item_name));
        assertEquals(1, JSONArray.parseArray(prefs().getString("record", ""), Record.class).size());
    }

    @Test
    public void userBulkDeleteKeepsKeptPartsAndOtherShapesAreRefused() {
        // The same start intent is reused later to rebuild the screen after the preferences
        // change.
        Intent main = TestSupport.start();
        // userName is stored before the activity is built, so the screen starts with a user name
        // set, and the bulk delete goes through, unlike in the first test.
        prefs().edit().putString("userName", "13800000000").commit();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        part(m, "100");
        part(m, "50");
        swipeLeft(m);
        ListView lv = m.findViewById(R.id.right_lv);
        longPress(lv, 1);
        m.findViewById(R.id.right_save).performClick();
        // Because 零件1 is kept first, the bulk delete removes only 零件2.
        m.findViewById(R.id.right_bt_del).performClick();
        idle();
        assertEquals(m.getString(R.string.History_del_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getCount());
        assertEquals("零件1", item(lv, 0, R.id.right_item_name));

        // a cylinder can't be loaded while no tab shows a cylinder
        prefs().edit().putString("graph", "1,2,3,4").commit();
        // The new activity is built after "graph" is written, so it starts with the changed tab
        // list while its history still holds the kept cylinder 零件1.
        m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        swipeLeft(m);
        shadowOf((ListView) m.findViewById(R.id.right_lv)).performItemClick(0);
        assertEquals(m.getString(R.string.main_hint), ShadowToast.getTextOfLatestToast());

        // deleting the last one leaves no history
        swipeLeft(m);
        lv = m.findViewById(R.id.right_lv);
        longPress(lv, 0);
        m.findViewById(R.id.right_del).performClick();
        // Removing the only record stores an empty string under "record" rather than removing the
        // key, so the null default does not come back.
        assertEquals("", prefs().getString("record", null));
    }

    @Test
    public void historyStaysAfterTheMainScreenIsRecreated() {
        // The controller is kept so that recreate() can rebuild the same activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup();
        part(main.get(), "100");
        // After recreation the saved part must come back from storage, and it loads with the same
        // G of 6.165375 as in the first test.
        MainActivity m = main.recreate().get();
        swipeLeft(m);
        shadowOf((ListView) m.findViewById(R.id.right_lv)).performItemClick(0);
        idle();
        assertEquals("6.165375", row(m, 4));
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The tests seed and read "record", "userName" and "graph" in this
        // file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("calculator", 0);
    }

    static void idle() {
        // Runs every task queued on the main looper, so work the app posts after a click has
        // finished before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears the main screen, enters a cylinder of density 7.85, diameter d and length 100, and saves it. */
    static void part(MainActivity m, String d) {
        // Clearing first makes each call a fresh part rather than an edit of the values the
        // previous call left.
        m.findViewById(R.id.main_bt_empty).performClick();
        enter(m, 1, "7.85");
        enter(m, 2, d);
        enter(m, 3, "100");
        m.findViewById(R.id.main_right_tv).performClick();
    }

    /** Taps a row of the main screen and hands back a number from the input pad. */
    static void enter(MainActivity m, int pos, String value) {
        // Positions are the list's own: 1 density, 2 diameter, 3 length, as part() passes them.
        // Tapping a row starts the pad for a result.
        shadowOf((ListView) m.findViewById(R.id.main_list)).performItemClick(pos);
        Intent edit = shadowOf(m).getNextStartedActivityForResult().intent;
        // The pad itself is never run. Its reply is faked with result code 1, number_unit "number"
        // and the value as content.
        shadowOf(m).receiveResult(edit, 1,
                new Intent().putExtra("number_unit", "number").putExtra("content", value));
        idle();
    }

    static String row(MainActivity m, int pos) {
        return item(m.findViewById(R.id.main_list), pos, R.id.mli_right_tv);
    }

    static String item(ListView lv, int pos, int id) {
        // getChildAt counts laid-out rows, so pos matches an adapter position only while the list
        // shows its first row at the top, as these short lists do.
        return ((TextView) lv.getChildAt(pos).findViewById(id)).getText().toString();
    }

    static void longPress(ListView lv, int pos) {
        // The listener is called directly with pos as both position and id, which skips the touch
        // timing a real long press needs.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos), pos, pos);
    }

    /** Swipes from the right edge to the left across the sliding menu that holds the screen. */
    static void swipeLeft(Activity a) {
        ViewGroup menu = (ViewGroup) ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0);
        float y = menu.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down 2 px inside the right edge, a move to 2 px from the left, then up, all at
        // mid-height and one timestamp, make a full-width leftward drag. idle() then lets the menu
        // settle.
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, menu.getWidth() - 2, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2, y, 0));
        idle();
    }
}
