/*
 * Shows the signed-in user's account screen: the name and avatar path come from the "calculator"
 * preferences, and the score is fetched from the server by userDetails, whose reply saveInfo
 * writes back. Tapping the avatar starts a two-step flow in onActivityResult: a gallery pick
 * (request 1) is sent on to a crop screen (request 4). The cropped bitmap is shown, written as a
 * JPEG into the cache directory, and its path is stored under "imgpath" so that init loads it on
 * the next visit. Exit removes the login keys, finishes the activities registered with
 * StartApplication and opens MainActivity.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.modle.User;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.MyImageLoader;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;
import com.miletor.calculator.view.MyImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明:个人中心
 */
public class InformationActivity extends Activity implements View.OnClickListener {

	/**
	 * @Fields：imageView 头像
	 */
	private MyImageView imageView;
	/**
	 * 用户名称
	 */
	private TextView mTextViewUser;
	/**
	 * 用户积分
	 */
	private TextView mTextViewIntegral;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 图片
	 */
	private Bitmap bitmap;
	/**
	 * url
	 */
	private Uri uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		// Registers this activity with StartApplication; the exit branch later calls
		// StartApplication.finishAll before it opens MainActivity.
		StartApplication.addActivity(this);
		PublicMethod.getInstance().init(this,
				getResources().getString(R.string.personal_data));
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"calculator", MODE_PRIVATE);

		String userName = sharedPreferences.getString("userName", "");
		mTextViewUser = (TextView) findViewById(R.id.information_username);
		mTextViewUser.setText(getResources().getString(R.string.me_account)
				+ userName);
		mTextViewIntegral = (TextView) findViewById(R.id.information_integral_number);
		findViewById(R.id.information_password).setOnClickListener(this);
		findViewById(R.id.information_exit).setOnClickListener(this);
		// The default is an empty string, and userDetails is still called with it when no userId
		// has been stored.
		userId = getSharedPreferences("calculator", MODE_PRIVATE).getString(
				"userId", "");
		imageView = (MyImageView) findViewById(R.id.information_iv);
		imageView.setOnClickListener(this);
		String path = getSharedPreferences("calculator", MODE_PRIVATE)
				.getString("imgpath", "");
		// The path is empty when no avatar has been saved yet, or after exit removed "imgpath".
		MyImageLoader.LocalImage(this, path, imageView, null);
		userDetails(userId);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.information_exit:
			// 清除登入数据
			SharedPreferences.Editor spUserAccount = getSharedPreferences(
					"calculator", MODE_PRIVATE).edit();
			// These are the keys that the login and avatar code write. commit() writes them
			// synchronously, so MainActivity starts with them already gone.
			spUserAccount.remove("userName");
			spUserAccount.remove("scores");
			spUserAccount.remove("integral");
			spUserAccount.remove("userId");
			spUserAccount.remove("imgpath");
			spUserAccount.commit();
			intent.setClass(this, MainActivity.class);
			// The registered screens are finished before MainActivity starts, so the new screen is
			// not finished along with them.
			StartApplication.finishAll();
			startActivity(intent);
			break;
		case R.id.information_iv:// 个人头像
			// 进入相册，截取照片
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
			break;
		case R.id.information_password:
			intent.setClass(this, PassWordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * Crop是从系统发送过来的裁剪图片的一个Activity。所以通过
	 * 触发这个Intent，可以调用系统自带的Crop类库对图片裁剪。 然后在把裁剪好的图片设置给ImageView就可以了。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code other than 4 is handled as a pick result. A null data means no image
		// came back, so nothing is started.
		if (requestCode != 4) {
			if (data != null) {
				uri = data.getData();
				// The crop request asks for a 1:1 aspect and 280x280 output, with "return-data" so
				// the cropped bitmap comes back in the extras under "data". Its result arrives
				// with request code 4.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 280);
				intent.putExtra("outputY", 280);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 4);
			}
		} else {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					BitmapDrawable bim = new BitmapDrawable(bitmap);
					imageView.setImageDrawable(bim);
					// The picked Uri, kept in the uri field from the pick step, supplies the cache
					// file name.
					saveBitmap(bitmap, uri + "");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void saveBitmap(Bitmap bm, String path) {
		// 获取默认缓存目录
		File appCacheDir = getCacheDir();
		String[] strings = path.split("/");
		// 唯一文件名
		String filePath = appCacheDir + "/"
				+ strings[strings.length - 1] + ".jpg";
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality setting.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The "imgpath" preference is written only when compressing and writing succeeded; on a
		// failure it keeps pointing to the previous file.
		SharedPreferences.Editor spUserAccount = getSharedPreferences(
				"calculator", MODE_PRIVATE).edit();
		spUserAccount.putString("imgpath", file.getPath());
		spUserAccount.apply();
	}

	/**
	 * 添加返回键监听
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * <p>
	 * Title:userDetails
	 * </p>
	 * <p>
	 * Description: 用户信息查询
	 * </p>
	 * @param userId
	 */
	public void userDetails(final String userId) {
		final RequestParams params = new RequestParams();
		// The same userId value is sent as both "mid" and "psw".
		params.put("mid", userId);
		params.put("psw", userId);
		HttpUtil.get("/member/getUserDetail.slh", params,
				new HttpUtil.JsonReplyHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// "state" is turned into a string and then parsed, so a numeric or a
							// string 0 both count. Any other state leaves the score text
							// unchanged.
							int tag = Integer.valueOf("" + response.get("state"));
							if (tag == 0) {
								String result = "" + response.get("result");
								User user = com.alibaba.fastjson.JSONObject.parseObject(
										String.valueOf(result), User.class);
								saveInfo(user);
								// The score is shown only after saveInfo has stored it.
								mTextViewIntegral.setText(user.getScores());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The toast is posted through a Handler on the current thread's looper
						// rather than shown directly.
						Handler h = new Handler();
						h.post(new Runnable() {
							@Override
							public void run() {
								Toast toast = Toast.makeText(
										InformationActivity.this,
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
	 * Description: 保存用户积分和ID
	 * </p>
	 * @param user
	 */
	public void saveInfo(User user) {
		SharedPreferences.Editor spUserAccount = getSharedPreferences(
				"calculator", MODE_PRIVATE).edit();
		// Only scores and userId are overwritten here. userName and imgpath are left as they are.
		spUserAccount.putString("scores", user.getScores());
		spUserAccount.putString("userId", user.getUser_id());
		spUserAccount.apply();
	}

}
