/*
 * Full-screen advertisement page that loads the image whose path arrives in the "url" extra,
 * prefixed with HttpUtil.HOST, through Universal Image Loader with the shared ContextData display
 * options. Its back handling depends on the "tag" extra naming the caller.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miletor.calculator.R;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.StartApplication;

public class AdvertisementActivity extends Activity {
    private String url, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement);
        StartApplication.addActivity(this);

        // url is a path relative to HttpUtil.HOST; tag tells onBackPressed where the page was
        // opened from.
        url = getIntent().getStringExtra("url");
        tag = getIntent().getStringExtra("tag");

        ImageView imageView = (ImageView) findViewById(R.id.advertisement_iv);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = ContextData.options;
        imageLoader.displayImage(HttpUtil.HOST + url, imageView, options);

        // The on-screen back arrow goes through onBackPressed, so both back routes behave alike.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //如果从查询页进入，直接关闭；否则返回主界面
        if ("QueryActivity".equals(tag)) {
            // Any other tag, including a missing one, starts MainActivity instead; this activity
            // is not finished in that branch.
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
