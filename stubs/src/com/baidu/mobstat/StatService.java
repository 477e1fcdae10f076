// Stand-in for the Baidu Mobile Statistics SDK, which can't be had here: only the members the app calls.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

/** 统计服务：各调用不做任何事。 */
public class StatService {
    public static void setAppChannel(Context context, String channel, boolean save) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void setOn(Context context, int type) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
    }

    public static void setDebugOn(boolean debug) {
    }

    public static String getSdkVersion() {
        return "0.0";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
