// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** QQ空间平台名与分享内容。 */
public class QZone {
    public static final String NAME = "QZone";

    /** 站点链接不带 */
    public static class ShareParams extends Platform.ShareParams {
        public void setSiteUrl(String siteUrl) {
        }
    }
}
