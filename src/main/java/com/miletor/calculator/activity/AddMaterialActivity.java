/*
 * Collects a material grade and density, checks them, and stores the material in the local
 * database under a fixed group. The server button also sends the same values to the server before
 * the local save. onClick validates the input, optionally calls addMaterial, builds a single
 * Material and hands it to DataBaseHandle, then closes the screen. It does not wait for the server
 * reply, whose result arrives later as a toast from the HttpUtil callback.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.database.DataBaseHandle;
import com.miletor.calculator.modle.Material;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMaterialActivity extends Activity implements View.OnClickListener {
    private EditText mEditTextGrade, mEditTextDensity;
    /**
     * Created in init and used by onClick for the local insert.
     */
    private DataBaseHandle baseHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmaterial);
        PublicMethod.getInstance().init(this, getResources().getString(R.string.submit_Material));
        init();
    }

    public void init() {
        baseHandle = new DataBaseHandle(this);
        mEditTextGrade = (EditText) findViewById(R.id.addmaterial_ed_Grade);
        mEditTextDensity = (EditText) findViewById(R.id.addmaterial_ed_Density);
        // Both buttons share this onClick; the view id only decides whether the server request is
        // also sent.
        findViewById(R.id.addmaterial_bt_server).setOnClickListener(this);
        findViewById(R.id.addmaterial_bt_Local).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        /**
         * 判断情况
         * 1.如果用户输入的密度不是数字，给出提示
         * 2.如果用户未输入牌号，给出提示
         */
        String grade = mEditTextGrade.getText().toString();
        String density = mEditTextDensity.getText().toString();
        // Density is checked before grade, so with both fields wrong only the density message
        // shows. Blank density is caught here, so isNumeric only ever sees non-blank text from
        // this call.
        if (StringUtils.isBlank(density) || !isNumeric(density)) {
            Toast.makeText(AddMaterialActivity.this, getResources().getString(R.string.isNumber), Toast.LENGTH_LONG).show();
            return;
        }
        // Only an exactly empty grade is refused; a grade made of spaces passes.
        if ("".equals(grade)) {
            Toast.makeText(AddMaterialActivity.this, getResources().getString(R.string.gradeNotNull), Toast.LENGTH_LONG).show();
            return;
        }
        // There is no else, so after the server request the code falls through and the server
        // button saves locally too, while the local button only saves locally.
        if (v.getId() == R.id.addmaterial_bt_server) {
            //添加到服务器
            addMaterial(grade, density, "8");
        }
        //添加到本地数据库
        ArrayList<Material> materials = new ArrayList<>();
        Material material = new Material();
        // The density already passed isNumeric, so this parse succeeds; for example "7.85" becomes
        // 7.85.
        material.setDensity(Double.parseDouble(density));
        // Group id "8" matches the gid sent to the server by addMaterial above.
        material.setGroup_id("8");
        material.setGroup_name("其他");
        material.setMaterial_name(grade);
        material.setIsCommon(0);
        materials.add(material);
        // A list of one is built because insertMaterial takes a list.
        baseHandle.insertMaterial(materials);
        finish();
    }

    /**
     * Returns true for blank input, and otherwise true exactly when Double.parseDouble accepts the
     * text, so "1e3" and "NaN" both count as numbers.
     */
    public boolean isNumeric(String str) {
        if (!StringUtils.isNotBlank(str)) {
            return true;
        }
        try {
            Double temp = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Sends name, density and gid as parameters of a GET to /appSaveMaterial.slh through HttpUtil;
     * the reply only decides which toast appears and never changes the local record.
     */
    public void addMaterial(String name, String density, String gid) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("density", density);
        params.put("gid", gid);
        HttpUtil.get("/appSaveMaterial.slh", params, new HttpUtil.JsonReplyHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A state of 0 means success and any other value means failure. The value is
                    // turned into text first, so both a numeric and a string JSON value parse. A
                    // missing "state" key throws JSONException, which is only printed.
                    if (Integer.valueOf(response.get("state") + "") == 0) {
                        Toast.makeText(AddMaterialActivity.this, getResources().getString(R.string.add_Material_Success), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddMaterialActivity.this, getResources().getString(R.string.add_Material_Failure), Toast.LENGTH_LONG).show();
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
                        Toast.makeText(AddMaterialActivity.this, getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
