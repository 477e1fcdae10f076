/*
 * Lists the material groups held as a JSON array under "AllGroup" in the "calculator" preferences.
 * Tapping a group returns its id and name to the caller as "pId" and "pName" with result code 3,
 * then closes the screen.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miletor.calculator.R;
import com.miletor.calculator.adapter.ModelNameAdapter;
import com.miletor.calculator.modle.MaterialGroup;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;

import java.util.ArrayList;

/**
 * @类说明:物料名称显示
 */
public class MaterialNameActivity extends Activity{

	/**
	 * @Fields：mListView 物料名称显示
	 */
	private ListView mListView;
	/**
	 * 全部物料
	 */
	private String AllGroup;
	/**
	 * 物料名称
	 */
	private ArrayList<MaterialGroup> materialGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.materialname);
		StartApplication.addActivity(this);
		PublicMethod.getInstance().init(this,
				getResources().getString(R.string.material_name));
		init();
		AllGroup = getSharedPreferences("calculator", MODE_PRIVATE).getString(
				"AllGroup", "");
		// With no stored groups, no adapter is set and the list stays empty.
		if (!"".equals(AllGroup)) {
			materialGroup = (ArrayList<MaterialGroup>) JSONObject
					.parseArray(AllGroup, MaterialGroup.class);
			ModelNameAdapter adapter = new ModelNameAdapter(this, materialGroup);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		mListView = (ListView) findViewById(R.id.material_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes materialGroup, the same list that was given to the adapter.
				MaterialGroup m = materialGroup.get(position);
				Intent intent = new Intent();
				intent.putExtra("pId", m.getId());
				intent.putExtra("pName", m.getGroup_name());
				// 3 is the result code the caller receives with the chosen group.
				setResult(3, intent);
				finish();
			}
		});
	}
}
