/*
 * Shows a share screen whose four platform buttons each send the same title, text, app icon and
 * download link through ShareSDK, plus a button that opens ZingActivity. The activity registers
 * itself as the listener for every share, so all outcomes come back through onComplete, onError or
 * onCancel. Each of these packs an outcome code into a Message (1 success, 2 error, 3 cancel) and
 * passes it to UIHandler, which calls handleMessage so the toast is shown from that handler. Only
 * a success also calls addscores, which reports the share to the server under the stored user id.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;
import com.miletor.calculator.R;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面
 */
public class ShareActivity extends Activity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * Link attached to every share; the Weibo branch has no URL field set, so there the link is
	 * appended to the body text instead.
	 */
	private String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.miletor.calculator";
	/**
	 * Tags every outcome message, but handleMessage switches on arg1, not on this value.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.share);
		SharedPreferences sp = getSharedPreferences("calculator",
				Context.MODE_PRIVATE);
		// Defaults to an empty string, so the invitation label shows only the resource text when
		// no integral has been saved.
		String integral = sp.getString("integral", "");
		StartApplication.addActivity(this);
		// Must run before any getPlatform call in onClick, because the QZone and Weibo branches
		// look up their platform without passing a context.
		ShareSDK.initSDK(this);
		PublicMethod.getInstance().init(this,getResources().getString(R.string.share_Application));
		findViewById(R.id.iv_wechat_c).setOnClickListener(this);
		findViewById(R.id.iv_wechat).setOnClickListener(this);
		findViewById(R.id.iv_qzong).setOnClickListener(this);
		findViewById(R.id.iv_sinaweibo).setOnClickListener(this);
		TextView tv_invitation = (TextView) findViewById(R.id.share_tv_invitation);
		tv_invitation.setText(getResources().getString(R.string.Invitation)+integral);
		findViewById(R.id.share_dowload).setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_wechat:// 朋友圈
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getResources().getString(R.string.share_title));
			sp.setText(getResources().getString(R.string.share_content));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			sp.setImageData(bitmap);
			sp.setUrl(url);
			// Webpage type makes the WeChat targets post a link card built from the title, text,
			// icon and URL rather than a plain text or image.
			sp.setShareType(Platform.SHARE_WEBPAGE);
			Platform moments = ShareSDK.getPlatform(this,
					WechatMoments.NAME);
			moments.setPlatformActionListener(this);
			moments.share(sp);

			break;
		case R.id.iv_wechat_c:// 微信好友
			Platform.ShareParams spc = new Platform.ShareParams();
			spc.setTitle(getResources().getString(R.string.share_title));
			spc.setText(getResources().getString(R.string.share_content));
			Bitmap bitmapc = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			spc.setImageData(bitmapc);
			spc.setUrl(url);
			spc.setShareType(Platform.SHARE_WEBPAGE);
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			wechat.setPlatformActionListener(this);
			wechat.share(spc);
			break;
		case R.id.iv_qzong:
			QZone.ShareParams qzone = new QZone.ShareParams();
			qzone.setTitle(getResources().getString(R.string.share_title));
			// QZone takes the link through setTitleUrl and setSiteUrl rather than setUrl as the
			// WeChat branches do.
			qzone.setTitleUrl(url); // 标题的超链接
			qzone.setText(getResources().getString(R.string.share_content));
			Bitmap bitmaps = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
			qzone.setImageData(bitmaps);
			qzone.setSiteUrl(url);
			Platform qZone = ShareSDK.getPlatform(QZone.NAME);
			qZone.setPlatformActionListener(this);
			qZone.share(qzone);
			break;
		case R.id.iv_sinaweibo:
			// sinaWeibo
				SinaWeibo.ShareParams sp1 = new SinaWeibo.ShareParams();
				// The link is joined directly onto the content string with no separator.
				sp1.setText(getResources().getString(R.string.share_content)+url);
				sp1.setTitle(getResources().getString(R.string.share_title));
				Bitmap bitmape = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
				sp1.setImageData(bitmape);
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this);
				weibo.share(sp1);
			break;
		case R.id.share_dowload:
				Intent intent = new Intent();
				intent.setClass(this, ZingActivity.class);
				startActivity(intent);
			break;
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// 取消
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		// Outcome code 3 means cancel; arg2 carries the SDK action code, and obj carries the
		// platform.
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		// 成功
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Unlike the other two callbacks, obj here holds the Throwable rather than the Platform;
		// handleMessage reads neither field.
		arg2.printStackTrace();
		// 错误 ,/失败
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message arg0) {
		// Dispatches on the outcome code set in the callbacks; codes other than 1, 2 and 3 do
		// nothing.
		switch (arg0.arg1) {
		case 1:
			// The score request is sent only on success and does not wait for the server before
			// the toast appears.
			addscores();
			Toast.makeText(ShareActivity.this,
					getResources().getString(R.string.share_success),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(ShareActivity.this,
					getResources().getString(R.string.share_failure),
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(ShareActivity.this,
					getResources().getString(R.string.share_cancel),
					Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
	public void addscores() {
		SharedPreferences sp = getSharedPreferences("calculator",Context.MODE_PRIVATE);
		// An empty string is sent as "mid" when no user id has been saved.
		String userId = sp.getString("userId", "");
		RequestParams params = new RequestParams();
		params.put("mid", userId);
		// The response's "state" field is read and converted to an integer; the result is not
		// kept, and a failure response does nothing.
		HttpUtil.get("/shareAddScores.slh", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,			JSONObject response) {
				try {
					Integer.valueOf(""+ response.get("state"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,			Throwable throwable, JSONObject errorResponse) {
			}
		});
	}

}
