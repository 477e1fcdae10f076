/*
 * Shows the installed version name next to a version fetched from the server, and its button
 * either shows a hint or opens a web page. onCreate registers the activity with StartApplication,
 * initialises PublicMethod with a title string and reads the installed version. It then calls
 * init(), which fills both labels and starts the asynchronous fetch. The fetch callback sets
 * newVerSion and the second label, and the click handler compares that value with the installed
 * one.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于
 */
public class VersionActivity extends Activity {
    private TextView mTextViewCurrent;
    private TextView mTextViewNew;
    private Button mButtonUpdata;
    private String versions;
    private String newVerSion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version);
        StartApplication.addActivity(this);
        PublicMethod.getInstance().init(this, getString(R.string.versions));

        // Read before init(), because init() puts this value into both labels.
        versions = getVersionName();
        init();
    }

    public void init() {
        mTextViewCurrent = (TextView) findViewById(R.id.version_current);
        mTextViewNew = (TextView) findViewById(R.id.version_new);
        mButtonUpdata = (Button) findViewById(R.id.version_updata);
        mTextViewCurrent.setText(getResources().getString(R.string.current_version) + versions);
        // The newest-version label starts out showing the installed version; only a successful
        // fetch replaces it, and a failed one leaves it as is.
        mTextViewNew.setText(getResources().getString(R.string.new_version) + versions);
        getNewVersion();
        mButtonUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equal strings mean the installed build matches the fetched one, so only a hint
                // is shown. Any other case opens the page, including a fetch that has not yet
                // succeeded, since newVerSion is then null and equals returns false.
                if (versions.equals(newVerSion)) {
                    Toast.makeText(VersionActivity.this, getResources().getString(R.string.new_version_hint), Toast.LENGTH_SHORT).show();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.miletor.calculator");//指定统一资源定位符
                    mIntent.setData(content_url);
                    startActivity(mIntent);
                }
            }
        });
    }

    //获取版本号
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        // Returned as is when the package lookup throws.
        String version = "1";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /*
       获取版本
    */
    public void getNewVersion() {
        // Asynchronous request through HttpUtil with empty params; the handler's onSuccess reads
        // the body as a JSON object with a string field "version".
        HttpUtil.getVerSion("/suanliaoqi/version.txt", new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("======" + response.toString());
                try {
                    // A missing "version" key throws JSONException, which leaves both newVerSion
                    // and the label unchanged.
                    newVerSion = response.getString("version");
                    mTextViewNew.setText(getResources().getString(R.string.new_version) + newVerSion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure is only logged, so newVerSion keeps its previous value and the button
                // behaves as before.
                System.out.println("======" + statusCode);
            }

        });
    }

}
