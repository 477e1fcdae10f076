// Stand-in for the ShareSDK library, which can't be had here: only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.HashMap;

/** 分享平台：交给系统分享面板，然后报告完成。 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        sp.send(ShareSDK.context, name);
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    /** 分享内容：标题、文字、链接；图片和类型不带（纯文本分享）。 */
    public static class ShareParams {
        private String title, text, url, titleUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageData(Bitmap bitmap) {
        }

        public void setShareType(int shareType) {
        }

        /** ACTION_SEND 文本分享，经选择器启动 */
        protected void send(Context c, CharSequence chooserTitle) {
            String link = url != null ? url : titleUrl;
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
            c.startActivity(Intent.createChooser(intent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
