/*
 * Shows the service agreement and privacy policy layout, with the shared header set up by
 * PublicMethod using a fixed title.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miletor.calculator.R;
import com.miletor.calculator.util.PublicMethod;

public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        PublicMethod.getInstance().init(this, "服务协议和隐私政策");
    }
}
