/*
 * Covers the two settings flows reached from the main screen. The shape grid stores its choice
 * under "graph" in the "calculator" preferences and applies it by starting a new main screen. The
 * language picker stores "language", and StartApplication.onCreate applies it again on start. Each
 * test begins with a fresh main screen built in setUp.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletor.calculator.activity.CustomizationActivity;
import com.miletor.calculator.activity.LanguageSelectActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.util.StartApplication;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
    }

    @Test
    public void customiseFourShapeTabs() {
        main.findViewById(R.id.main_rb_five).performClick();
        // The fifth radio button opens the customisation screen for a result, and its intent is
        // reused to build that screen twice.
        Intent toCustom = shadowOf(main).getNextStartedActivityForResult().intent;
        // back without saving: the main screen returns to its shape tab
        CustomizationActivity custom = Robolectric.buildActivity(CustomizationActivity.class, toCustom).setup().get();
        custom.findViewById(R.id.tv_back).performClick();
        shadowOf(main).receiveResult(toCustom, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        // Backing out without saving puts the check back on the first shape tab, not on the button
        // that opened the screen.
        assertEquals(R.id.main_rb_one, ((RadioGroup) main.findViewById(R.id.main_rg)).getCheckedRadioButtonId());

        custom = Robolectric.buildActivity(CustomizationActivity.class, toCustom).setup().get();
        GridView grid = custom.findViewById(R.id.customization_gv);
        View save = custom.findViewById(R.id.customization_iv);
        String four = custom.getString(R.string.four_graphics);
        shadowOf(grid).performItemClick(0);
        save.performClick();
        assertEquals(four, ShadowToast.getTextOfLatestToast());
        // Starting from 0,1,2,3, a tap on cell 0 leaves three shapes, so save refuses with the
        // four_graphics toast and the stored list stays unchanged.
        assertEquals("0,1,2,3", graph());
        shadowOf(grid).performItemClick(11);
        ShadowToast.reset();
        // Cell 11 makes four again, so a fifth pick, cell 5, is refused with the same toast, and
        // save stores 1,2,3,11.
        shadowOf(grid).performItemClick(5);
        assertEquals(four, ShadowToast.getTextOfLatestToast());
        save.performClick();
        assertEquals("1,2,3,11", graph());

        // Saving finishes the old main screen and starts a new one, which draws its tabs from the
        // stored list, with shape 11 on tab four.
        assertTrue(main.isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                shadowOf(custom).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.cube, shadowOf(again.findViewById(R.id.main_rb_one).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ring, shadowOf(again.findViewById(R.id.main_rb_four).getBackground()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageChangesTextsAndIsKept() throws Exception {
        main.findViewById(R.id.main_left_tv).performClick();
        ListView menu = main.findViewById(R.id.menuleft_listview);
        TestSupport.waitFor(() -> menu.getAdapter() != null);
        // The menu rows must be laid out before the shadow can click row 0, which opens the
        // language picker.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(menu).performItemClick(0);
        Intent toLanguage = shadowOf(main).getNextStartedActivity();
        LanguageSelectActivity language = Robolectric.buildActivity(LanguageSelectActivity.class, toLanguage).setup().get();
        assertEquals(View.VISIBLE, language.findViewById(R.id.iv_china).getVisibility());
        language.findViewById(R.id.language_english).performClick();
        // Picking English stores "en" at once and starts a new main screen whose texts are in
        // English.
        assertEquals("en", main.getSharedPreferences("calculator", Activity.MODE_PRIVATE).getString("language", null));
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                shadowOf(language).getNextStartedActivity()).setup().get();
        assertEquals("Search", ((TextView) again.findViewById(R.id.main_bt_query)).getText().toString());

        // back to Chinese, then the app's start applies the saved language again
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Configuration config = res.getConfiguration();
        config.locale = Locale.CHINA;
        res.updateConfiguration(config, res.getDisplayMetrics());
        // Resetting the app resources to Chinese makes a new picker read the Chinese title, and
        // rerunning the application's onCreate applies the stored English again.
        assertEquals("语言选择", title(toLanguage));
        ((StartApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("Language", title(toLanguage));

        language = Robolectric.buildActivity(LanguageSelectActivity.class, toLanguage).setup().get();
        language.findViewById(R.id.language_russian).performClick();
        // Picking Russian applies at once, so the next picker built reads the Russian title.
        assertEquals("Язык", title(toLanguage));
    }

    private String graph() {
        return main.getSharedPreferences("calculator", Activity.MODE_PRIVATE).getString("graph", null);
    }

    private static String title(Intent toLanguage) {
        // A new picker is built on each call so the title reflects the resources' current locale.
        LanguageSelectActivity a = Robolectric.buildActivity(LanguageSelectActivity.class, toLanguage).setup().get();
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }
}
