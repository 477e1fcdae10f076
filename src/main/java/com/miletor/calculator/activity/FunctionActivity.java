/*
 * Shows the four welcome images in an ImageCycleView carousel. The listener sets each drawable on
 * its ImageView and closes the screen when the image at position 2 is tapped.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.miletor.calculator.R;
import com.miletor.calculator.util.StartApplication;
import com.miletor.calculator.view.ImageCycleView;

public class FunctionActivity extends Activity {
    private ImageCycleView imageCycleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_icon);
        StartApplication.addActivity(this);
        imageCycleView = (ImageCycleView) findViewById(R.id.welcome_viewPage);
        // Drawable ids are shown in this order, and displayImage receives one of them and sets it
        // directly.
        int[] image = new int[]{R.drawable.welcome_a, R.drawable.welcome_b, R.drawable.welcome_c, R.drawable.welcome_d};
        imageCycleView.setImageResources(image, mAdCycleViewListener);
    }

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(int position, View imageView) {
            // Only a tap on position 2, the third of the four images, finishes; taps on the others
            // do nothing.
            if (position == 2) {
                finish();
            }
        }

        @Override
        public void displayImage(int image, ImageView imageView) {
            imageView.setImageResource(image);
        }
    };
}
