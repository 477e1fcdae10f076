/*
 * Loads images through the shared ImageLoader. Server ad images are addressed as HOST plus a
 * relative path, shown with ContextData.options, and a tap opens AdvertisementActivity. When
 * offline, the same URL is looked up in the memory cache and then the disk cache. Local avatar
 * files are shown by path, with the user_icon drawable as the fallback.
 */
package com.miletor.calculator.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.miletor.calculator.R;
import com.miletor.calculator.activity.AdvertisementActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * 广告图片和本地头像的加载。
 */
public class MyImageLoader {

    /**
     * 加载服务器广告图片，点击打开广告页
     */
    public static void loadImageQuery(final Context context, ImageView imageView, String img, final String content_title) {
        // The ImageLoader instance must already have been initialised, as
        // StartApplication.onCreate does, before this call.
        ImageLoader.getInstance().displayImage(HttpUtil.HOST + img, imageView, ContextData.options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertisementActivity.class);
                // The "url" extra carries content_title. The "tag" extra carries the caller's
                // simple class name, for example "MainActivity".
                intent.putExtra("url", content_title);
                intent.putExtra("tag", context.getClass().getSimpleName());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 无网络时从缓存（内存或磁盘）显示广告图片
     */
    public static void LocalImageQuey(Context context, String img, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        String url = HttpUtil.HOST + img;
        // The cache key is the same HOST + img string that loadImageQuery used, so only images
        // loaded that way are found here.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
        if (!bitmaps.isEmpty()) {
            imageView.setImageBitmap(bitmaps.get(0));
            return;
        }
        File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        if (file != null) {
            loader.displayImage(ImageDownloader.Scheme.FILE.wrap(file.getPath()), imageView, ContextData.options);
        }
    }

    /**
     * 显示本地头像文件，路径为空时显示默认头像
     */
    public static void LocalImage(Context context, String path, ImageView imageView, DisplayImageOptions options) {
        if (path == null || path.isEmpty()) {
            imageView.setImageResource(R.drawable.user_icon);
        } else {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, options);
        }
    }
}
