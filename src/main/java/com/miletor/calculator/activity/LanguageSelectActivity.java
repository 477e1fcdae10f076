/*
 * Lets the user switch the app between Chinese, English and Russian. onCreate shows a check mark
 * beside the language of the current resource locale. A tap sets that locale on the Resources
 * configuration and saves the language code under "language" in the "calculator" preferences. It
 * then finishes the registered activities and restarts MainActivity, so the screens are built
 * again with the new strings.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.miletor.calculator.R;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import java.util.Locale;

/**
 * @类说明:语言选择
 */
public class LanguageSelectActivity extends Activity implements View.OnClickListener {

	/**
	 * @Fields：mImageViewChinese 显示中文是否被选中
	 */
	private ImageView mImageViewChinese;
	/**
	 * @Fields：mImageViewEnglish 显示英文是否被选中
	 */
	private ImageView mImageViewEnglish;
	/**
	 * @Fields：mImageViewRussian 显示俄语是否被选中
	 */
	private ImageView mImageViewRussian;
	/**
	 * 语言
	 */
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languageselect);
		StartApplication.addActivity(this);
		PublicMethod.getInstance().init(this, getString(R.string.language));
		init();
		// getLanguage() returns only the language code, so "zh_CN" gives "zh". A language other
		// than the three leaves every mark hidden.
		Locale locale = getResources().getConfiguration().locale;
		language = locale.getLanguage();
		if ("zh".equals(language)) {
			mImageViewChinese.setVisibility(View.VISIBLE);
		}
		if ("en".equals(language)) {
			mImageViewEnglish.setVisibility(View.VISIBLE);
		}
		if ("ru".equals(language)) {
			mImageViewRussian.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		findViewById(R.id.language_china).setOnClickListener(this);
		findViewById(R.id.language_english).setOnClickListener(this);
		findViewById(R.id.language_russian).setOnClickListener(this);
		mImageViewChinese = (ImageView) findViewById(R.id.iv_china);
		mImageViewEnglish = (ImageView) findViewById(R.id.iv_english);
		mImageViewRussian = (ImageView) findViewById(R.id.iv_russian);
	}

	@Override
	public void onClick(View v) {
		// The live configuration object is changed in place and then applied through
		// updateConfiguration.
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		switch (v.getId()) {
		case R.id.language_china:
			config.locale = Locale.CHINESE;
			language = "zh";
			break;
		case R.id.language_english:
			config.locale = Locale.ENGLISH;
			language = "en";
			break;
		case R.id.language_russian:
			config.locale = new Locale("ru");
			language = "ru";
			break;
		// An unknown view id keeps the previous language, which is still saved and the app still
		// restarts.
		default:
			break;
		}
		getResources().updateConfiguration(config, dm);
		SharedPreferences.Editor ps = getSharedPreferences("calculator",
				MODE_PRIVATE).edit();
		ps.putString("language", language);
		// commit() writes synchronously, so the language is stored before the activities are torn
		// down.
		ps.commit();
		StartApplication.finishAll();
		Intent intent = new Intent();
		intent.setClass(LanguageSelectActivity.this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * 添加返回键监听
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
