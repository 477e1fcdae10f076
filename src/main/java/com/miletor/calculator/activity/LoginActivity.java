/*
 * Signs a user in. init fills the account field from the stored userName. A login tap checks that
 * both fields are non-empty, then login posts "phonenum" and "psw" while a progress dialog is
 * shown. On state 0, the "result" JSON is parsed into a User, and saveInfo stores the name, score,
 * invitation code and id in the "calculator" preferences. The registered activities are then
 * finished and MainActivity is started. Other states and network failures show toasts, and the
 * register button opens RegisterActivity.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.modle.User;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明:登入
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * @Fields：mEditTextAccount 账号
	 */
	private EditText mEditTextAccount;
	/**
	 * @Fields：mEditTextPassword 密码
	 */
	private EditText mEditTextPassword;
	/**
	 * 存储账号
	 */
	private String account;
	/**
	 * 存储密码
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		StartApplication.addActivity(this);
		init();
		PublicMethod.getInstance().init(this,
				getResources().getString(R.string.login));
	}

	/**
	 * 初始化
	 */
	public void init() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"calculator", MODE_PRIVATE);
		String userName = sharedPreferences.getString("userName", "");
		mEditTextAccount = (EditText) findViewById(R.id.login_ed_account);
		mEditTextPassword = (EditText) findViewById(R.id.login_ed_password);
		// isNotBlank skips a stored name that is empty or only whitespace, leaving the field
		// empty.
		if (StringUtils.isNotBlank(userName)) {
			mEditTextAccount.setText(userName);
		}
		findViewById(R.id.login_tv_login).setOnClickListener(this);
		findViewById(R.id.login_tv_registered).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_tv_login:// 登录
			account = mEditTextAccount.getText().toString();
			password = mEditTextPassword.getText().toString();
			// Only an exactly empty string is rejected, so whitespace passes. The account is
			// checked first, so when both fields are empty only the account toast appears.
			if ("".equals(account)) {// 判断账号是否为空
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.Account_null),
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.password_null),
						Toast.LENGTH_SHORT).show();
			} else {
				login(account, password);// 登入
			}
			break;
		case R.id.login_tv_registered:// 注册
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * Title:login
	 * </p>
	 * <p>
	 * Description: 用户登录
	 * </p>
	 * @param mobile
	 * @param password
	 */
	public void login(final String mobile, final String password) {
		// 开始加载动画
		final ProgressDialog dialog = ContextData.progressBar((LoginActivity.this));
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("phonenum", mobile);
		params.put("psw", password);
		HttpUtil.post("user/getLogin.slh", params,
				new HttpUtil.JsonReplyHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// 登录
						dialog.dismiss();
						try {
							// "state" is made into a string and then parsed. For example, a JSON 0
							// or "0" both become 0 and count as success.
							int tag = Integer.valueOf("" + response.get("state"));
							if (tag == 0) {
								Toast.makeText(LoginActivity.this,
										getResources().getString(
												R.string.login_Success),
										Toast.LENGTH_LONG).show();
								String result = ""
										+ response.get("result");
								User user = com.alibaba.fastjson.JSONObject
										.parseObject(String.valueOf(result),
												User.class);
								saveInfo(user);
								// This activity registered itself in onCreate, so finishAll also
								// closes the login screen before MainActivity starts.
								StartApplication.finishAll();
								Intent i = new Intent();
								i.setClass(LoginActivity.this,
										MainActivity.class);
								startActivity(i);
							} else {
								Toast.makeText(LoginActivity.this,
										getResources().getString(
												R.string.login_failure),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply without "state" or "result" is reported with the same toast
							// as a network failure.
							e.printStackTrace();
							Toast.makeText(LoginActivity.this,
									getResources().getString(
											R.string.Network_failure),
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Handler h = new Handler();
						h.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast toast = Toast.makeText(
										LoginActivity.this,
										getResources().getString(
												R.string.Network_failure),
										Toast.LENGTH_LONG);
								toast.show();
							}
						});
					}
				});

	}

	/**
	 * <p>
	 * Title:saveInfo
	 * </p>
	 * <p>
	 * Description: 保存用户信息
	 * </p>
	 * @param user
	 */
	public void saveInfo(User user) {
		SharedPreferences.Editor spUserAccount = getSharedPreferences(
				"calculator", MODE_PRIVATE).edit();
		spUserAccount.putString("userName", user.getUsername());
		spUserAccount.putString("scores", user.getScores());
		// The invitation code is stored under the "integral" key, which the exit in
		// InformationActivity removes.
		spUserAccount.putString("integral", user.getInvitationCode());
		spUserAccount.putString("userId", user.getUser_id());
		spUserAccount.apply();
	}

	/**
	 * 添加返回键监听
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
