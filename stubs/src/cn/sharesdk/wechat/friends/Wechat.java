// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.wechat.friends;

/** 微信好友平台名。 */
public class Wechat {
    public static final String NAME = "Wechat";
}
