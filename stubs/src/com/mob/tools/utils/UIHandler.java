// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 把消息交给主线程上的回调。 */
public class UIHandler {
    public static void sendMessage(Message msg, Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
