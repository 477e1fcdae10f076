/*
 * Shows the about screen, sets up its shared title through PublicMethod, and wires two taps: one
 * opens the dialer and one opens AgreementActivity.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.miletor.calculator.R;
import com.miletor.calculator.util.PublicMethod;

/**
 * 关于: app info, copyright, service phone and a link to the agreement.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        PublicMethod.getInstance().init(this, getString(R.string.about));

        findViewById(R.id.about_tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and lets the user place
                // the call, so the app needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "12345678900");
                intent.setData(data);
                startActivity(intent);
            }
        });

        findViewById(R.id.about_tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, AgreementActivity.class));
            }
        });
    }
}
