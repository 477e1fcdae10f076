// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.wechat.moments;

/** 微信朋友圈平台名。 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
