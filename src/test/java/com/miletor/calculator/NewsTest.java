/*
 * Tests the news side of the left menu. Rows 5 to 7 come from channels fetched from the server, or
 * from the "news" entry cached in the "calculator" preferences. A tap on a channel opens a
 * NewsActivity list, and list items open either the web screen or the video player. Because menu
 * rows, channel items and started screens all arrive after background requests, the helpers poll
 * with TestSupport.waitFor. The offline tests point HttpUtil.HOST at a port just freed from a
 * ServerSocket so that every connection fails.
 */
package com.miletor.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.miletor.calculator.activity.MainActivity;
import com.miletor.calculator.activity.NewsActivity;
import com.miletor.calculator.activity.QueryWebActivity;
import com.miletor.calculator.activity.VideoPlayerActivity;
import com.miletor.calculator.util.HttpUtil;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Replaced on every openMenu call, so tap() and the assertions read the most recent main
     * screen.
     */
    private MainActivity main;

    /** Starts the main screen as the app does and waits until the left menu has its rows. */
    private ListView openMenu() throws InterruptedException {
        main = TestSupport.mainScreen();
        ListView list = main.findViewById(R.id.menuleft_listview);
        // The adapter is set only once the channel rows, or their offline fallback, are ready.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        main.findViewById(R.id.main_left_tv).performClick();
        return list;
    }

    private static String row(ListView list, int position) {
        // The row is built through the adapter rather than read as a child, so rows that are not
        // laid out can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.mli_textview))
                .getText().toString();
    }

    /** Opens a menu row and returns the screen it starts, waiting for one if it asks the server first. */
    private Intent tap(ListView list, int position) throws InterruptedException {
        list.performItemClick(null, position, position);
        // Some rows ask the server before starting a screen, so the test waits until one is queued
        // and then takes it.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView newsList(Intent intent) throws InterruptedException {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        ListView list = news.findViewById(R.id.material_listview);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Intent openItem(ListView list, int position) throws InterruptedException {
        // The list's context is the NewsActivity that holds it, so started screens are read from
        // that activity's shadow.
        Activity news = (Activity) list.getContext();
        list.performItemClick(null, position, position);
        TestSupport.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
        return shadowOf(news).getNextStartedActivity();
    }

    @Test
    public void channelsListsPagesAndVideo() throws Exception {
        TestSupport.backend();
        ListView menu = openMenu();
        assertEquals("行业资讯", row(menu, 5));
        assertEquals("材料知识", row(menu, 6));
        assertEquals("视频教程", row(menu, 7));

        Intent channel = tap(menu, 6);
        assertEquals(NewsActivity.class.getName(), channel.getComponent().getClassName());
        ListView items = newsList(channel);
        // The server data for the channel in row 6 holds two items, and the first is titled as
        // asserted.
        assertEquals(2, items.getAdapter().getCount());
        TextView title = items.getAdapter().getView(0, null, items).findViewById(R.id.news_item_title);
        assertEquals("铝合金牌号怎么看", title.getText().toString());

        Intent page = openItem(items, 1);
        assertEquals(QueryWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(HttpUtil.HOST + "/suanliaoqi/admin/content/page.slh?aid=201", page.getStringExtra("url"));
        QueryWebActivity web = Robolectric.buildActivity(QueryWebActivity.class, page).setup().get();
        // The web screen appends an x parameter to the given URL when loading, so only the prefix
        // plus "&x=" is compared.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith(page.getStringExtra("url") + "&x="));

        Intent video = openItem(newsList(tap(menu, 7)), 0);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        // The URI is checked after the start button is clicked, which is what hands the URL to the
        // VideoView.
        player.findViewById(R.id.videoview_start).performClick();
        VideoView view = player.findViewById(R.id.videoview);
        assertEquals(HttpUtil.HOST + "/files/news.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void aDifferentVideoStartsFromItsStart() {
        ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class,
                video("/files/news.mp4")).setup();
        first.get().findViewById(R.id.videoview_start).performClick();
        ((VideoView) first.get().findViewById(R.id.videoview)).seekTo(5000);
        first.get().findViewById(R.id.videoplayer_back).performClick();
        first.pause().stop().destroy();

        VideoPlayerActivity next = Robolectric.buildActivity(VideoPlayerActivity.class, video("/files/other.mp4"))
                .setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.videoview_start).getVisibility());
    }

    private static Intent video(String url) {
        // Builds the player intent with only the two extras the player reads, url and mTime.
        return new Intent().putExtra("url", url).putExtra("mTime", "1717203600000");
    }

    @Test
    public void firstNewsRowOpensNewestItemAndClearsTheMark() throws Exception {
        TestSupport.backend();
        ListView menu = openMenu();
        TextView mark = main.findViewById(R.id.main_left_tv);
        // The mark's background is set only after the news count comes back, so the test waits for
        // it before checking for news_icon.
        TestSupport.waitFor(() -> mark.getBackground() != null);
        assertEquals(R.drawable.news_icon, shadowOf(mark.getBackground()).getCreatedFromResId());

        // Row 5 opens the newest item straight in the web screen, here aid 102, rather than a
        // channel list.
        Intent newest = tap(menu, 5);
        assertEquals(QueryWebActivity.class.getName(), newest.getComponent().getClassName());
        assertTrue(newest.getStringExtra("url").endsWith("aid=102"));

        SharedPreferences sp = main.getSharedPreferences("calculator", 0);
        sp.edit().remove("isNewsTemporary").commit(); // to see when the next count has come
        main = Robolectric.buildActivity(MainActivity.class, TestSupport.start()).setup().get();
        TestSupport.waitFor(() -> sp.contains("isNewsTemporary"));
        // After the newest item has been opened, the restarted main screen gets the count again
        // and shows no mark.
        assertNull(((TextView) main.findViewById(R.id.main_left_tv)).getBackground());
    }

    @Test
    public void offlineMenuUsesCachedChannelsOrRefusesToOpen() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening, so
        // requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HttpUtil.HOST = "http://127.0.0.1:" + closed;
        ListView menu = openMenu();
        // With no cached channels and no server, row 5 shows the No_network text.
        assertEquals(main.getString(R.string.No_network), row(menu, 5));
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1); // the news count failed too
        ShadowToast.reset();
        menu.performItemClick(null, 6, 6);
        assertNull(shadowOf(main).getNextStartedActivity());
        // An offline tap on a channel row starts nothing and shows only the Network_failure toast.
        assertEquals(main.getString(R.string.Network_failure), ShadowToast.getTextOfLatestToast());

        // Three cached channels fill rows 5 to 7, so row 7 reads C and row 6 passes the second id,
        // 72, as Channel_id.
        main.getSharedPreferences("calculator", 0).edit()
                .putString("news", "[{\"channel_id\":\"71\",\"channel_name\":\"A\"},"
                        + "{\"channel_id\":\"72\",\"channel_name\":\"B\"},{\"channel_id\":\"73\",\"channel_name\":\"C\"}]")
                .commit();
        menu = openMenu();
        assertEquals("C", row(menu, 7));
        assertEquals("72", tap(menu, 6).getStringExtra("Channel_id"));
    }

    @Test
    public void cachedChannelsFewerThanThreeOrWithoutNewsOpenNothing() throws Exception {
        TestSupport.backend();
        // The working host is kept so the server can be brought back after the cached rows are
        // read.
        String host = HttpUtil.HOST;
        try (ServerSocket socket = new ServerSocket(0)) {
            HttpUtil.HOST = "http://127.0.0.1:" + socket.getLocalPort();
        }
        TestSupport.prefs().edit().putString("news", "[{\"channel_id\":\"74\",\"channel_name\":\"D\"}]").commit();
        ListView menu = openMenu();
        assertEquals("D", row(menu, 5));
        // With only one cached channel, row 5 shows it and row 6 falls back to the No_network
        // text.
        assertEquals(main.getString(R.string.No_network), row(menu, 6));
        menu.performItemClick(null, 6, 6);

        // the server is back, but the cached channel has no news any more
        HttpUtil.HOST = host;
        menu.performItemClick(null, 5, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !dialog.isShowing());
        // A dialog shows while the server is asked; once it closes, nothing has started from
        // either tap.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
