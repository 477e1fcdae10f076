/*
 * Signs up a new account from a phone number, password, confirmation and an optional invitation
 * code. onClick validates the fields locally, and register posts them while a progress dialog
 * shows. The reply's state code picks the message. On state 0 saveInfo stores the returned user in
 * the "calculator" preferences, every activity in StartApplication's list is closed and
 * MainActivity starts, so the app continues signed in.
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    //账号，密码，确认密码
    private EditText mEditTextAccount;
    private EditText mEditTextPassword;
    private EditText mEditTextConfirmPassword;
    //邀请码
    private EditText mEditTextInvitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Added to StartApplication's list, so the finishAll after a successful sign-up also
        // closes this screen.
        StartApplication.addActivity(this);
        init();

        PublicMethod.getInstance().init(this,getResources().getString(R.string.register));

    }

    public void init(){
        mEditTextAccount = findViewById(R.id.register_ed_account);
        mEditTextPassword = findViewById(R.id.register_ed_password);
        mEditTextConfirmPassword = findViewById(R.id.register_ed_confirmPassword);
        mEditTextInvitationCode = findViewById(R.id.register_ed_invitationCode);

        findViewById(R.id.register_tv_register).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The checks run in order: account non-empty, password non-empty, confirmation equal,
        // password at least six characters. The first failure shows a toast and returns. Only ""
        // counts as empty here, so whitespace-only text passes the first two checks.
        String account = mEditTextAccount.getText().toString();
        String password = mEditTextPassword.getText().toString();
        String confirmPassword = mEditTextConfirmPassword.getText().toString();
        String invitationCode = mEditTextInvitationCode.getText().toString();

        if ("".equals(account)){
            Toast.makeText(this,getResources().getString(R.string.Account_null),Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(password)){
            Toast.makeText(this,getResources().getString(R.string.password_null),Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmPassword)){
            Toast.makeText(this,getResources().getString(R.string.password_Inconsisten),Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: "12345" (5 characters) is rejected and "123456" passes.
        if (password.length()<6){
            Toast.makeText(this,getResources().getString(R.string.password_length),Toast.LENGTH_SHORT).show();
            return;
        }

        register(account,password,confirmPassword,invitationCode);

    }

    public void register(String account,String password,String confirmPassword,String InvitationCode){

        // A new dialog is built for each attempt, and the callbacks below close this same
        // instance.
        ProgressDialog dialog = ContextData.progressBar(this);
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("phonenum",account);
        params.put("psw",password);
        params.put("psw2",confirmPassword);
        // An empty invitation code is left out of the request rather than sent as an empty
        // parameter.
        if (!"".equals(InvitationCode)) {
            params.put("code",InvitationCode);
        }

        HttpUtil.post("member/sysUserRegister2.slh", params, new HttpUtil.JsonReplyHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Dismissed before parsing, so the dialog closes on every reply.
                dialog.dismiss();

                try {
                    // A missing state key makes org.json throw JSONException, which is only logged
                    // here.
                    String state = "" + response.get("state");
                    Integer States = Integer.valueOf(state);


                    //注册成功
                    if (States == 0) {
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.register_Success),Toast.LENGTH_SHORT).show();

                        // The result is turned into text and mapped by fastjson onto a User.
                        String result = "" + response.get("result");
                        User user =
                                com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(result), User.class);
                        // The user is saved before finishAll, so the session data is stored by the
                        // time MainActivity starts on top.
                        saveInfo(user);

                        //关闭所有Activity
                        StartApplication.finishAll();

                        //MainActivity
                        startActivity(new Intent().setClass(RegisterActivity.this,MainActivity.class));

                    }

                    // Each known state has its own message; states other than 0, 2, 4 and 5 show
                    // nothing.
                    if (States==2){
                        Toast.makeText(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.Account_Success),Toast.LENGTH_SHORT).show();
                    }

                    //密码不符合规则
                    if (States==5){
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.password_condition), Toast.LENGTH_SHORT).show();
                    }

                    if (States==4){
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.register_hint), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed inside the posted runnable, together with the
                        // failure toast.
                        dialog.dismiss();
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.Network_failure),Toast.LENGTH_LONG).show();
                    }
                });
            }


        });

    }

    //保存信息
    public void saveInfo(User user){
        // Writes userId and the other keys that PassWordActivity reads and later removes after a
        // successful password change.
        SharedPreferences sharedPreferences = getSharedPreferences("calculator",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("userName",user.getUsername());
        editor.putString("scores",user.getScores());
        // The integral key holds the user's invitation code, not a score.
        editor.putString("integral",user.getInvitationCode());//存用户邀请码
        editor.putString("userId",user.getUser_id());
        // apply saves to disk in the background, but readers in this process see the new values at
        // once.
        editor.apply();
    }

}
