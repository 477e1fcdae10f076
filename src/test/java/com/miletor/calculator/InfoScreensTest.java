/*
 * Checks the screens reached from the left menu of the main screen (slideshow, about and version)
 * and the agreement link on the guidance screen. menuRow starts the main screen through
 * TestSupport, waits for the menu's adapter, clicks a row and returns the intent it started. Each
 * test asserts the target class, then builds that activity from the intent. Results that arrive
 * later are polled with TestSupport.waitFor rather than awaited with a single looper idle.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.calculator.activity.AboutActivity;
import com.miletor.calculator.activity.AgreementActivity;
import com.miletor.calculator.activity.FunctionActivity;
import com.miletor.calculator.activity.GuidanceActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.activity.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /** Starts the main screen as the app does and opens a row of its left menu. */
    private static Intent menuRow(int position) throws InterruptedException {
        // Each menu test sets up the backend through here; the agreement test does not call it.
        TestSupport.backend();
        MainActivity main = TestSupport.mainScreen();
        ListView list = main.findViewById(R.id.menuleft_listview);
        // The click waits until the adapter is in place, since performItemClick needs rows to
        // click.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // A null view is passed, and position serves as both position and id for the list's item
        // listener.
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ImageView page(ViewPager pager, int drawable) {
        // ViewPager children are kept in the order they were added, not in page order, so each
        // page is found by the drawable resource its image was created from.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == drawable) {
                return page;
            }
        }
        // A missing page fails the test with the resource id in the message.
        throw new AssertionError("no page " + drawable);
    }

    @Test
    public void slideshowClosesOnlyOnTheThirdPage() throws Exception {
        // Row 2 of the left menu opens the slideshow.
        Intent intent = menuRow(2);
        assertEquals(FunctionActivity.class.getName(), intent.getComponent().getClassName());
        FunctionActivity show = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        ViewPager pager = show.findViewById(R.id.adv_pager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] pages = {R.drawable.welcome_a, R.drawable.welcome_b, R.drawable.welcome_c, R.drawable.welcome_d};
        // Pages are visited in the order 0, 1, 3, 2, and the screen is checked to be open before
        // each tap. Taps on the first, second and fourth pages leave it open, and only the tap on
        // the third page, welcome_c, finishes it.
        for (int i : new int[]{0, 1, 3, 2}) {
            pager.setCurrentItem(i);
            assertFalse(show.isFinishing());
            page(pager, pages[i]).performClick();
        }
        assertTrue(show.isFinishing());
    }

    @Test
    public void aboutOpensAgreementAndDialsService() throws Exception {
        // Row 4 of the left menu opens the about screen.
        Intent intent = menuRow(4);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        about.findViewById(R.id.about_tv_agreement).performClick();
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_tv_call).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678900", dial.getDataString());
    }

    @Test
    public void versionUpToDate() throws Exception {
        // Row 3 of the left menu opens the version screen.
        Intent intent = menuRow(3);
        assertEquals(VersionActivity.class.getName(), intent.getComponent().getClassName());
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, intent).setup().get();
        TextView newest = version.findViewById(R.id.version_new);
        // a tap before the server answers opens the download page; tap until the answer is in
        TestSupport.waitFor(() -> tapShows(version, R.string.new_version_hint));
        assertEquals(version.getString(R.string.new_version) + "1.0", newest.getText().toString());
    }

    private static boolean tapShows(VersionActivity version, int text) {
        version.findViewById(R.id.version_updata).performClick();
        // Only the latest toast is compared, so an earlier, different toast does not end the poll.
        return version.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderInstalledVersionOpensTheDownloadPage() throws Exception {
        Intent intent = menuRow(3);
        // The installed version name is set to 0.9 in the shadow package manager before the
        // activity is built, so the screen reads it at start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, intent).setup().get();
        TextView current = version.findViewById(R.id.version_current);
        TextView newest = version.findViewById(R.id.version_new);
        assertEquals(version.getString(R.string.current_version) + "0.9", current.getText().toString());
        String label = version.getString(R.string.new_version) + "1.0";
        // Once the label reads 1.0, the newer version is known. The tap then opens the download
        // page with ACTION_VIEW instead of showing a toast, which the zero toast count confirms.
        TestSupport.waitFor(() -> newest.getText().toString().equals(label));
        version.findViewById(R.id.version_updata).performClick();
        Intent view = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.miletor.calculator", view.getDataString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void agreementLinkIsColouredExactlyAndOpensTheAgreement() {
        // The screen is built without an intent, and its dialog is found by the fragment tag
        // "agreement".
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) guidance.getFragmentManager().findFragmentByTag("agreement");
        TextView note = dialog.getView().findViewById(R.id.agreement_dialog_note);
        Spanned text = (Spanned) note.getText();
        // The first clickable span and the first colour span are taken. Equal start and end
        // offsets mean the colour covers exactly the bracketed title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("《服务协议和隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        assertEquals(text.getSpanStart(link), text.getSpanStart(colour));
        assertEquals(text.getSpanEnd(link), text.getSpanEnd(colour));

        // Calling onClick directly with the note view opens AgreementActivity while the guidance
        // screen stays open.
        link.onClick(note);
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());
        assertFalse(guidance.isFinishing());
    }
}
