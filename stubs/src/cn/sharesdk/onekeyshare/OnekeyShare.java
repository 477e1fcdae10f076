// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** 一键分享：同样交给系统分享面板；站点名和图片地址不带。 */
public class OnekeyShare extends Platform.ShareParams {
    public void setSite(String site) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void show(Context context) {
        send(context, null);
    }
}
