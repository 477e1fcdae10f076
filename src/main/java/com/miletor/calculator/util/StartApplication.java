/*
 * Process-wide setup that runs before any activity. It initialises the shared ImageLoader, stores
 * one third of the screen's width and height in ContextData, and reapplies a saved language from
 * the "calculator" preferences. It also keeps a static list of registered activities that
 * finishAll closes together.
 */
package com.miletor.calculator.util;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 应用入口：初始化图片加载、屏幕尺寸和语言，并记录打开的界面。
 */
public class StartApplication extends Application {
    /**
     * Activities are added only through addActivity and removed only by finishAll, so the list
     * holds references to them until then.
     */
    private static ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any MyImageLoader or ImageCycleView image display, because they use
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer division truncates, so a 1080-pixel-wide screen stores 360 and a 1081-pixel one
        // also stores 360.
        ContextData.setWidth(dm.widthPixels / 3);
        ContextData.setHeight(dm.heightPixels / 3);
        // 恢复上次选择的语言
        String language = getSharedPreferences("calculator", MODE_PRIVATE).getString("language", null);
        // With no saved "language", the device locale is left unchanged.
        if (language != null) {
            Configuration config = getResources().getConfiguration();
            config.locale = new Locale(language);
            getResources().updateConfiguration(config, dm);
        }
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有记录的界面
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped. The list is cleared afterwards, so a
            // second call does nothing until activities are added again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
