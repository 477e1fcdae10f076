/*
 * Lets a signed-in user change their password. onClick checks the three fields in order and stops
 * with a toast at the first failed check. changePassword then reads the stored userId from the
 * "calculator" preferences and posts the old and new passwords. On state 0 it clears the stored
 * login data and starts MainActivity, which forces a new sign-in. States 2 and 3 report a wrong
 * old password or an unknown account.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PassWordActivity extends Activity implements View.OnClickListener {

    private EditText editText_old;
    private EditText editText_new;
    private EditText editText_affirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        // Registers with StartApplication's activity list, so a finishAll elsewhere also closes
        // this screen.
        StartApplication.addActivity(this);
        PublicMethod.getInstance().init(this,getResources().getString(R.string.change_password));

        intit();
    }

    public void intit() {
        editText_old = findViewById(R.id.password_ed_old);
        editText_new = findViewById(R.id.password_ed_new);
        editText_affirm = findViewById(R.id.password_ed_affirm);
        findViewById(R.id.password_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The checks run in order: old password present, new password present, confirmation equal,
        // new password at least six characters. The first failure shows its toast and returns.
        String old = editText_old.getText().toString();
        String newPassword = editText_new.getText().toString();
        String affirm = editText_affirm.getText().toString();

        //原密码不能为空
        if (!StringUtils.isNotBlank(old)){
            // commons-lang's isNotBlank is false for null, empty and whitespace-only text, so its
            // negation rejects all three.
            Toast.makeText(this,"原密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        //新密码不能为空
        if (!StringUtils.isNotBlank(newPassword)){
            Toast.makeText(this,"新密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        //密码输入不一致
        if (!newPassword.equals(affirm)){
            // The comparison is exact, so a trailing space in one field makes the two entries
            // differ.
            Toast.makeText(this,"密码输入不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        //密码需大于6位
        if (newPassword.length() < 6){
            // Only the new password's length is checked. Example: "abc12" (5 characters) is
            // rejected and "abc123" (6) passes.
            Toast.makeText(this,"密码需大于6位",Toast.LENGTH_SHORT).show();
            return;
        }

        changePassword(old,newPassword);
    }

    public void changePassword(String old,String newPassword){
        // Same preferences file and userId key that RegisterActivity.saveInfo writes. The empty
        // default means no user is signed in.
        SharedPreferences sharedPreferences = getSharedPreferences("calculator",MODE_PRIVATE);
        String userId = sharedPreferences.getString("userId","");

        if (!StringUtils.isNotBlank(userId)){
            Toast.makeText(this,getResources().getString(R.string.not_login_hint),Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params=new RequestParams();
        params.put("mid",userId);
        params.put("oldPsw",old);
        params.put("newPsw1",newPassword);
        // Both newPsw fields carry the same value because the confirmation was already matched
        // locally.
        params.put("newPsw2",newPassword);

        HttpUtil.post("/member/changepsw.slh", params, new HttpUtil.JsonReplyHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing state key makes org.json throw JSONException, which is only
                    // logged.
                    String state = response.get("state")+"";
                    Integer States=Integer.valueOf(state);
                    if(States==0){
                        Toast.makeText(PassWordActivity.this,"修改成功，请重新登录",Toast.LENGTH_SHORT).show();

                        //删除信息
                        SharedPreferences.Editor editor = getSharedPreferences("calculator",MODE_PRIVATE).edit();
                        // Removing these keys, including the userId read above, signs the app out;
                        // a later attempt would stop at the not-logged-in check. commit writes
                        // synchronously before MainActivity starts.
                        editor.remove("userName");
                        editor.remove("scores");
                        editor.remove("integral");
                        editor.remove("userId");
                        editor.remove("imgpath");
                        editor.commit();

                        startActivity(new Intent().setClass(PassWordActivity.this,MainActivity.class));
                    }

                    // Each state is checked separately, so codes other than 0, 2 and 3 show
                    // nothing.
                    if (States==2){
                        Toast.makeText(PassWordActivity.this,"旧密码错误",Toast.LENGTH_SHORT).show();
                    }
                    if (States ==3){
                        Toast.makeText(PassWordActivity.this,"账号不存在",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure only a toast is shown; this screen uses no progress dialog.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PassWordActivity.this,getResources().getString(R.string.Network_failure),Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }
}
