/*
 * Plain ImageView subclass that offers only the constructor used when inflating from a layout with
 * attributes.
 */
package com.miletor.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像 ImageView.
 */
public class MyImageView extends ImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
