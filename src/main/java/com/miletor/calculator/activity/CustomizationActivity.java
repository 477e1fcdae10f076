/*
 * Lets the user choose exactly four graphics from a grid and saves the choice in the "calculator"
 * preferences under "graph" as comma-separated positions. onCreate reads the saved value, and
 * dataConversion turns it into the selection list. Grid taps toggle entries in that list. The save
 * icon writes the list back, closes the registered activities and starts MainActivity.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.miletor.calculator.R;
import com.miletor.calculator.adapter.CustomizationAdapter;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import java.util.ArrayList;

public class CustomizationActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private CustomizationAdapter adapter;
    /**
     * Selected grid positions in the order they were chosen; onItemClick keeps it at four entries
     * at most.
     */
    private ArrayList<Integer> list;
    private String[] graph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customization);
        StartApplication.addActivity(this);
        PublicMethod.getInstance().init(this, getResources().getString(R.string.me_setting));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SharedPreferences preferences = getSharedPreferences("calculator", MODE_PRIVATE);
        // Assumes the stored value holds at least four comma-separated integers, since
        // dataConversion parses indices 0 to 3.
        graph = preferences.getString("graph", "").split(",");
        dataConversion();
        GridView gridView = (GridView) findViewById(R.id.customization_gv);
        findViewById(R.id.customization_iv).setOnClickListener(this);
        adapter = new CustomizationAdapter(this, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // indexOf boxes the position and searches by value, while remove below takes an int and
        // removes by index. For example, with [0,2,5,7] a tap on 5 finds index 2 and the list
        // becomes [0,2,7].
        int index = list.indexOf(position);
        if (index == -1) {
            // A fifth graphic is refused with a toast, so the user must deselect one first.
            if (list.size() >= 4) {
                Toast.makeText(CustomizationActivity.this, getResources().getString(R.string.four_graphics), Toast.LENGTH_SHORT).show();
                return;
            }
            list.add(position);
        } else {
            list.remove(index);
        }
        adapter.setList(list);
    }

    //数据转换
    public void dataConversion() {
        list = new ArrayList<>();
        list.add(0, Integer.parseInt(graph[0]));
        list.add(1, Integer.parseInt(graph[1]));
        list.add(2, Integer.parseInt(graph[2]));
        list.add(3, Integer.parseInt(graph[3]));
    }

    @Override
    public void onClick(View v) {
        //点击保存，将用户选择的记录保存在本地
        if (list.size() != 4) {
            // Saving needs exactly four entries; fewer shows the same toast as the cap.
            Toast.makeText(CustomizationActivity.this, getResources().getString(R.string.four_graphics), Toast.LENGTH_SHORT).show();
        } else {
            //设置保存格式
            String data = "" + list.get(0) + "," + list.get(1) + "," + list.get(2) + "," + list.get(3);
            // For example, [0,5,7,9] is stored as "0,5,7,9", the format dataConversion parses
            // back.
            SharedPreferences preferences = getSharedPreferences("calculator", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("graph", data);
            //提交
            editor.commit();
            // commit has already written the value synchronously. finishAll then closes the
            // activities registered with StartApplication.addActivity, which include this one,
            // before MainActivity is started.
            StartApplication.finishAll();
            //关闭此页，跳转到MainActivity
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The back path is the only one that sets a result, code 5 with an empty Intent; saving
        // closes through finishAll instead.
        setResult(5, new Intent());
        finish();
    }
}
