/*
 * Decodes an image file on the calling thread, shrinking it by a power of two when a target size
 * is given, and puts the bitmap into the view if decoding succeeds.
 */
package com.miletor.calculator.view.photopicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes a local image file (scaled down to the requested size when known) and shows it.
 */
public class ImageLoader {
    private static ImageLoader instance;

    /**
     * Created on the first call, then shared by every later caller.
     */
    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 显示本地图片
     *
     * @return 图片, 无法解码时为 null
     */
    public Bitmap display(Context context, String path, ImageView imageView, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // If either size is zero or negative, the file is decoded at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int inSampleSize = 1;
            // Doubles while a further halving still stays at or above both sizes: 4000×3000 with
            // 360×360 stops at 8, giving about 500×375, because 16 would give only 250 wide.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }
}
