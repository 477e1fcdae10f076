/*
 * Lets the user search inventory by trademark name and shows a banner image. onCreate fills the
 * search box from the "name" extra. Through isNetConnected it then either fetches ad 13 from the
 * server or loads the image address cached in the "calculator" preferences. The search button
 * builds a query URL and opens it in QueryWebActivity, and the call button opens the dialer. A
 * successful fetch caches the image address under "queryimage", which the offline branch reads.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.MyImageLoader;
import com.miletor.calculator.util.PublicMethod;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends Activity {
    private EditText mEditText;
    //网络图片
    private ImageView mImageView;
    /**
     * Shared by isNetConnected's offline read and getImage's cache write.
     */
    private SharedPreferences sharedPreferences;

    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query);

        mImageView = findViewById(R.id.query_image);

        PublicMethod.getInstance().init(this,getResources().getString(R.string.query));

        sharedPreferences = getSharedPreferences("calculator",MODE_PRIVATE);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // Runs before mEditText is looked up; it only uses the image view and the preferences.
        isNetConnected();
        mEditText = (EditText) findViewById(R.id.query_ed);
        // The field stays empty when no "name" extra was passed.
        mEditText.setText(name);

        findViewById(R.id.query_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "12345678900");
                intent.setData(data);
                startActivity(intent);
            }
        });

        findViewById(R.id.query_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mEditText.getText().toString();

                Intent intent = new Intent();
                // Uri.encode percent-escapes the typed name; for example, "a b" becomes "a%20b".
                // Because this URL already has a query string, QueryWebActivity appends its
                // timestamp parameter with "&".
                intent.putExtra("url", HttpUtil.HOST + "/suanliaoqi/admin//inventory/getAllInventorysByTrademarkName.slh?trademarkName="+ Uri.encode(s));
                intent.putExtra("title", getResources().getString(R.string.query));
                intent.setClass(QueryActivity.this,QueryWebActivity.class);
                startActivity(intent);

            }
        });
    }
    //判断网络可用
    private void isNetConnected() {
        //判断网络连接是否可用
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = wifiInfo.isConnectedOrConnecting();
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The mobile info is null-checked because getNetworkInfo returns null for a network type
        // the device does not support.
        boolean mobileConnected = mobNetInfo != null && mobNetInfo.isConnectedOrConnecting();
        // Being connected, or still connecting, on either Wi-Fi or mobile counts as online.
        if (wifiConnected | mobileConnected){
            //请求网络图片
            getImage();
        }else {
            // Falls back to the address saved by the last successful getImage; it is empty if none
            // was ever saved.
            String image_id = sharedPreferences.getString("queryimage","");
            //本地加载
            MyImageLoader.LocalImageQuey(this,image_id,mImageView);
        }
    }
    //请求图片网络加载
    public void getImage() {

        RequestParams params = new RequestParams();
        params.put("id", 13);

        // Uses the library's JsonHttpResponseHandler directly rather than
        // HttpUtil.JsonReplyHandler.
        HttpUtil.get("/ad/findAdById.slh", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    String state = "" + response.get("state");
                    Integer States = Integer.valueOf(state);
                    if (States == 0) {
                        // The result is turned into text and parsed again with fastjson so img and
                        // content_title can be read. A missing key gives the text "null" through
                        // String.valueOf.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(response.get("result")));
                        String img = String.valueOf(jsonObject.get("img"));
                        String content_title = String.valueOf(jsonObject.get("content_title"));

                        MyImageLoader.loadImageQuery(QueryActivity.this,mImageView,img,content_title);

                        //缓存图片地址
                        sharedPreferences.edit().putString("queryimage",img).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing happens on failure, so the image view keeps whatever it showed.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

}
