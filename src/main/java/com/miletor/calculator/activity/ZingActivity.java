/*
 * Sets the QR-code layout and hands the activity and its share title to the shared PublicMethod
 * setup.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miletor.calculator.R;
import com.miletor.calculator.util.PublicMethod;

/**
 * 下载二维码.
 */
public class ZingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zing);
        PublicMethod.getInstance().init(this, getString(R.string.share_Application));
    }
}
