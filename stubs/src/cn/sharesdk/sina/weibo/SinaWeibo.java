// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** 新浪微博平台名与分享内容。 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    /** 微博分享内容 */
    public static class ShareParams extends Platform.ShareParams {
    }
}
