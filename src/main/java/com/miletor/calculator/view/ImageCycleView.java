/*
 * A banner view that inflates ad_cycle_view and fills its ViewPager with one ImageView per
 * resource id. It also adds a matching dot in viewGroup and keeps the focused dot in step with the
 * selected page. The listener both draws each image and receives taps with the page index. Each
 * call to setImageResources rebuilds the pages, dots and adapter from scratch.
 */
package com.miletor.calculator.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miletor.calculator.R;

import java.util.ArrayList;

/**
 * 图片轮播: pages through images with page dots and reports taps.
 */
public class ImageCycleView extends FrameLayout {
    private ViewPager mPager;
    private LinearLayout mGroup;
    /**
     * mPages and mDots stay the same length, with index i in both lists standing for the same
     * page.
     */
    private ArrayList<ImageView> mPages = new ArrayList<ImageView>();
    private ArrayList<ImageView> mDots = new ArrayList<ImageView>();

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        mPager = (ViewPager) findViewById(R.id.adv_pager);
        mGroup = (LinearLayout) findViewById(R.id.viewGroup);
    }

    /**
     * 设置图片
     *
     * @param resIds   图片资源
     * @param listener 显示和点击回调
     */
    public void setImageResources(int[] resIds, final ImageCycleViewListener listener) {
        // Clearing first lets a second call replace the images rather than append to them.
        mPages.clear();
        mDots.clear();
        mGroup.removeAllViews();
        // An empty array leaves the pager with no pages and no dots, and showDot(0) then does
        // nothing. The listener is called during the loop, so it must be non-null.
        for (int i = 0; i < resIds.length; i++) {
            // Each click listener captures its own copy of the index, so tapping the third page
            // reports 2.
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            // The view never loads the image itself; the listener decides how resIds[i] is shown
            // in the page.
            listener.displayImage(resIds[i], page);
            mPages.add(page);
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            mDots.add(dot);
            mGroup.addView(dot);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The adapter hands back the page view itself as the key, so a view matches only
                // its own object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a single view instance that is added here and removed in
                // destroyItem, so one page is never in the container twice.
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
        // Highlights the first dot, because the new adapter starts on page 0 and the change
        // listener only fires on later changes.
        showDot(0);
    }

    private void showDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            // Exactly one dot gets the focus image when position is in range. With position 1 of 3
            // dots, dot 1 is focused and dots 0 and 2 are blurred.
            mDots.get(i).setImageResource(i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
        }
    }

    /**
     * 轮播回调
     */
    public interface ImageCycleViewListener {
        /**
         * Receives the page index and the ImageView that was tapped.
         */
        void onImageClick(int position, View imageView);

        /**
         * Receives the resource id from the array and the ImageView to draw it into.
         */
        void displayImage(int image, ImageView imageView);
    }
}
