/*
 * Tests sharing and the query screens against the server at HttpUtil.HOST. One test registers a
 * fresh user, shares to each platform, and checks the points the server then reports. Others cover
 * the share link from the web query page, the query screen's ad, search and call buttons, and
 * where the advertisement screen goes back to. Screens started by another activity are built with
 * TestSupport.next, and shared text is read from the chooser intent the share action starts.
 * Network state is changed through the ConnectivityManager shadow for the offline and no-mobile
 * cases.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.miletor.calculator.TestSupport.next;
import static com.miletor.calculator.TestSupport.prefs;
import static com.miletor.calculator.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.calculator.activity.AdvertisementActivity;
import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.activity.QueryActivity;
import com.miletor.calculator.activity.QueryWebActivity;
import com.miletor.calculator.activity.RegisterActivity;
import com.miletor.calculator.activity.ShareActivity;
import com.miletor.calculator.activity.ZingActivity;
import com.miletor.calculator.util.HttpUtil;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareQueryTest {
    /**
     * Inventory path compared as a URL prefix; the double slash is kept as the app's URLs have it.
     */
    private static final String INVENTORY = "/suanliaoqi/admin//inventory/getAllInventorysByTrademarkName.slh";
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.backend();
        main = TestSupport.mainScreen();
    }

    @Test
    public void eachPlatformShareCompletesAndAddsPoints() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An 8-digit tail after 137 gives an 11-digit number that differs per run, and floorMod
        // keeps it non-negative: a nanoTime ending in 012345678 gives 13712345678.
        String phone = "137" + String.format("%08d", Math.floorMod(System.nanoTime(), 100000000L));
        type(register, R.id.register_ed_account, phone);
        type(register, R.id.register_ed_password, "abcdef");
        type(register, R.id.register_ed_confirmPassword, "abcdef");
        register.findViewById(R.id.register_tv_register).performClick();
        // Registration is done once userId is stored, and its points and id are then read from the
        // same preferences.
        TestSupport.waitFor(() -> prefs().contains("userId"));
        // Drops anything main had queued, so next(main, ...) finds the share screen.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.menuleft_share).performClick();
        ShareActivity share = next(main, ShareActivity.class);
        // The invitation text is the Invitation string followed by the stored integral value.
        assertEquals(share.getString(R.string.Invitation) + prefs().getString("integral", null),
                ((TextView) share.findViewById(R.id.share_tv_invitation)).getText().toString());
        for (int id : new int[] {R.id.iv_wechat, R.id.iv_wechat_c, R.id.iv_qzong, R.id.iv_sinaweibo}) {
            ShadowToast.reset();
            // Each platform button must start a chooser whose text carries the app's package name.
            share.findViewById(id).performClick();
            assertTrue(sharedText(share).contains("pkgname=com.miletor.calculator"));
            // Idling lets the posted success toast appear before it is checked; the toast reset
            // above keeps an earlier one from passing.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(share.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }
        String id = prefs().getString("userId", null);
        // The four shares must bring the user's scores on the server to 40, which is polled
        // because the points are sent in the background.
        TestSupport.waitFor(() -> "40".equals(points(id)));

        share.findViewById(R.id.share_dowload).performClick();
        ZingActivity zing = next(share, ZingActivity.class);
        assertEquals(zing.getString(R.string.share_Application),
                ((TextView) zing.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void webPageShareSendsThePageLink() {
        main.findViewById(R.id.main_bt_query).performClick();
        QueryWebActivity web = next(main, QueryWebActivity.class);
        String page = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The search button on the main screen opens the inventory page with an empty
        // trademarkName plus the x parameter; page is the failure message.
        assertTrue(page, page.startsWith(HttpUtil.HOST + INVENTORY + "?trademarkName=&x="));

        web.findViewById(R.id.webview_share).performClick();
        // The shared text ends with a space and the exact URL the page loaded, x parameter
        // included.
        assertTrue(sharedText(web).endsWith(" " + page));

        Intent shop = new Intent().putExtra("url", "http://127.0.0.1/").putExtra("title", "伴手小店");
        web = Robolectric.buildActivity(QueryWebActivity.class, shop).setup().get();
        // A page opened with that shop title hides its share button.
        assertEquals(View.GONE, web.findViewById(R.id.webview_share).getVisibility());
    }

    @Test
    public void queryScreenShowsTheAdSearchesAndCalls() throws Exception {
        Intent intent = new Intent(main, QueryActivity.class).putExtra("name", "Q235");
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
        ImageView ad = query.findViewById(R.id.query_image);
        // The ad image is fetched in the background, and its path is cached under queryimage.
        TestSupport.waitFor(() -> ad.getDrawable() != null);
        assertEquals("/files/ad13.png", prefs().getString("queryimage", null));
        assertEquals("Q235", ((EditText) query.findViewById(R.id.query_ed)).getText().toString());

        query.findViewById(R.id.query_bt).performClick();
        QueryWebActivity web = next(query, QueryWebActivity.class);
        // The extra carries the URL without x, while the loaded URL has it appended.
        assertEquals(HttpUtil.HOST + INVENTORY + "?trademarkName=Q235", web.getIntent().getStringExtra("url"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith(HttpUtil.HOST + INVENTORY + "?trademarkName=Q235&x="));

        query.findViewById(R.id.query_call).performClick();
        Intent dial = shadowOf(query).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer rather than placing a call.
        assertEquals("tel:12345678900", dial.getDataString());

        // 无网络时显示缓存的广告图
        ConnectivityManager cm = (ConnectivityManager) query.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both wifi and mobile are marked disconnected, and the screen built afterwards must still
        // show a drawable.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        QueryActivity offline = Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
        assertNotNull(((ImageView) offline.findViewById(R.id.query_image)).getDrawable());
    }

    @Test
    public void queryScreenOpensOnADeviceWithoutMobileRadio() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A null NetworkInfo for mobile stands for a device with no mobile radio, and the screen
        // must still finish loading its ad.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        ImageView ad = query.findViewById(R.id.query_image);
        TestSupport.waitFor(ad::hasOnClickListeners);
    }

    @Test
    public void tappingTheQueryAdOpensTheAdvertisementAndBackReturns() throws Exception {
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        ImageView image = query.findViewById(R.id.query_image);
        // The ad's click listener is attached only after loading, so the test waits for it before
        // clicking.
        TestSupport.waitFor(image::hasOnClickListeners);
        image.performClick();
        AdvertisementActivity ad = next(query, AdvertisementActivity.class);
        assertEquals("/files/ad13.png", ad.getIntent().getStringExtra("url"));
        // The tag names the screen that opened the ad and decides where back leads.
        assertEquals("QueryActivity", ad.getIntent().getStringExtra("tag"));
        ImageView big = ad.findViewById(R.id.advertisement_iv);
        TestSupport.waitFor(() -> big.getDrawable() != null);

        ad.findViewById(R.id.tv_back).performClick();
        assertTrue(ad.isFinishing());
        // Opened from the query screen, back only finishes the ad screen and starts nothing.
        assertNull(shadowOf(ad).getNextStartedActivity());

        // 从别处进入时返回主界面
        Intent other = new Intent().putExtra("url", "/files/ad3.png").putExtra("tag", "CompositeActivity");
        ad = Robolectric.buildActivity(AdvertisementActivity.class, other).setup().get();
        ad.onBackPressed();
        // Opened with any other tag, back starts MainActivity instead.
        next(ad, MainActivity.class);
    }

    /** 分享面板里的文字 */
    private static String sharedText(Activity a) {
        // Sharing starts an ACTION_CHOOSER intent that wraps the send intent in EXTRA_INTENT, and
        // the text is read from that inner intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String points(String id) {
        // Reads result.scores from the member detail JSON for the id.
        try (InputStream in = new URL(HttpUtil.HOST + "/suanliaoqi/admin/member/getUserDetail.slh?mid=" + id)
                .openStream()) {
            return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8"))
                    .getJSONObject("result").getString("scores");
        } catch (java.io.IOException e) {
            // IO failures become AssertionError, so the method fits in a lambda and still fails
            // the test.
            throw new AssertionError(e);
        }
    }
}
