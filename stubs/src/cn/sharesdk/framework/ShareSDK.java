// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

/** 分享入口：记住上下文，按名称给出平台。 */
public class ShareSDK {
    static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    public static Platform getPlatform(Context c, String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
