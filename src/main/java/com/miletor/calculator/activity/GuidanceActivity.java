/*
 * Launch screen that gates the app on the agreement. A stored "agreement" flag in the "calculator"
 * preferences skips the dialog. Otherwise the dialog's callback either closes the app or saves the
 * flag and continues. start() seeds the shape list and the material table on the first run, then
 * replaces this screen with MainActivity.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miletor.calculator.R;
import com.miletor.calculator.database.DataBaseHandle;
import com.miletor.calculator.fragment.AgreementDialogFragment;
import com.miletor.calculator.modle.Material;
import com.miletor.calculator.modle.MaterialGroup;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 启动页：先征得协议同意，首次运行写入默认图形和材料数据，再进入主界面。
 */
public class GuidanceActivity extends Activity implements AgreementDialogFragment.OnFragmentInteractionListener {
    /**
     * Holds the "calculator" preferences file, which also holds "graph" and "AllGroup" once
     * start() has run.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance);
        sp = getSharedPreferences("calculator", MODE_PRIVATE);
        // 协议对话框被取消后，点一下启动页再弹出
        findViewById(R.id.welcome_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AgreementDialogFragment().show(getFragmentManager(), "agreement");
            }
        });
        if (sp.getBoolean("agreement", false)) {
            start();
        } else if (savedInstanceState == null) {
            new AgreementDialogFragment().show(getFragmentManager(), "agreement");
        }
    }

    @Override
    public void onFragmentInteraction(boolean type) {
        //true：不同意，退出
        if (type) {
            finish();
            return;
        }
        // commit() writes synchronously, so the flag is on disk before start() reads or writes the
        // same preferences.
        sp.edit().putBoolean("agreement", true).commit();
        start();
    }

    /**
     * 首次运行写入默认图形与材料，然后进入主界面
     */
    public void start() {
        // The "graph" key marks first-run seeding as done. If reading materials.json throws an
        // IOException, the graph is still committed below, so this block does not run again on
        // later launches.
        if (!sp.contains("graph")) {
            SharedPreferences.Editor editor = sp.edit().putString("graph",
                    TextUtils.join(",", getResources().getStringArray(R.array.initialization_four)));
            try {
                // materials.json is an array of groups. Each group has "id", "group_name" and a
                // "materials" array, and every material is stamped with its group's id and name
                // before it is stored.
                JSONArray groups = JSON.parseObject(getAssets().open("materials.json"), JSONArray.class);
                ArrayList<Material> materials = new ArrayList<>();
                for (int i = 0; i < groups.size(); i++) {
                    JSONObject g = groups.getJSONObject(i);
                    for (Material m : g.getJSONArray("materials").toJavaList(Material.class)) {
                        m.setGroup_id(g.getString("id"));
                        m.setGroup_name(g.getString("group_name"));
                        materials.add(m);
                    }
                }
                DataBaseHandle handle = new DataBaseHandle(this);
                handle.delect();
                handle.insertMaterial(materials);
                // insertMaterial 一律存为非常用，按插入顺序再标记常用的
                ArrayList<Material> rows = handle.query(null, "", null, "");
                for (int i = 0; i < materials.size(); i++) {
                    if (materials.get(i).getIsCommon() == 1) {
                        handle.updata(rows.get(i).get_id(), "1");
                    }
                }
                // Only the id and group_name of each group survive into AllGroup, because
                // MaterialGroup has just those two fields.
                editor.putString("AllGroup", JSON.toJSONString(groups.toJavaList(MaterialGroup.class)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing this activity keeps Back on the main screen from returning to the launch
        // screen.
        finish();
    }
}
