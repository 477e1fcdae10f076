/*
 * Picks a material from the local database for the caller. The "common" tab (type "1") queries by
 * type, and the "all" tab (type "0") queries by the group id passed in as "pId". Typing in the
 * search box or switching tabs requeries with the current text, and showMaterials redraws the
 * list. Tapping a row returns the material's density, type and names with result code 4. A long
 * press on an "all" row whose group id is "8" selects it for the delete button, which removes it
 * from the database and requeries.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miletor.calculator.R;
import com.miletor.calculator.adapter.ModelAdapter;
import com.miletor.calculator.database.DataBaseHandle;
import com.miletor.calculator.modle.Material;
import com.miletor.calculator.util.StartApplication;

import java.util.ArrayList;

/**
 * @类说明:模块选择
 */
public class ModelSelectActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * @Fields：mEditText 搜索框
	 */
	private EditText mEditText;
	/**
	 * @Fields：mListView 显示数据展示
	 */
	private ListView mListView;
	/**
	 * @Fields：mRadioGroup 常用/全部切换
	 */
	private RadioGroup mRadioGroup;
	/**
	 * 当前类型
	 */
	private String type = "1";
	/**
	 * 没有查询到数据的提示
	 */
	private TextView mTextView_null_hint;
	/**
	 * 自定义物料删除按钮
	 */
	private TextView mTextViewDel;
	/**
	 * 存查询数据
	 */
	private ArrayList<Material> materials;
	/**
	 * 存储输入的内容
	 */
	private String inputContent;
	/**
	 * 存储的数据类
	 */
	private DataBaseHandle baseHandle;
	/**
	 * 传来的分组id
	 */
	private String group_id;
	/**
	 * 当前选中的View
	 */
	private View longView;
	/**
	 * 长按的位置
	 */
	private Integer posLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modleselect);
		StartApplication.addActivity(this);
		// This is the group id from the caller, or null when the intent has no "pId" extra. It is
		// used only for the "all" tab queries.
		group_id = getIntent().getStringExtra("pId");
		init();
		baseHandle = new DataBaseHandle(this);
		// The first list is the common tab with an empty text filter, matching the initial type of
		// "1".
		materials = baseHandle.query(null, "", type, "");
		adapter = new ModelAdapter(this, materials, type);
		if (materials.size() == 0) {
			mTextView_null_hint.setVisibility(View.VISIBLE);
		}
		mListView.setAdapter(adapter);
	}

	/**
	 * 初始化
	 */
	public void init() {
		mListView = (ListView) findViewById(R.id.modelselect_lv);
		mRadioGroup = (RadioGroup) findViewById(R.id.modelselect_rg);
		mRadioGroup.setOnCheckedChangeListener(this);
		mEditText = (EditText) findViewById(R.id.modle_ed);
		mEditText.addTextChangedListener(textWatcher);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		findViewById(R.id.modleselect_back).setOnClickListener(this);
		findViewById(R.id.modleselect_submitc).setOnClickListener(this);
		mTextView_null_hint = (TextView) findViewById(R.id.modelselect_null);
		mTextViewDel = (TextView) findViewById(R.id.modleselect_del);
		mTextViewDel.setOnClickListener(this);
	}

	/**
	 * Each keystroke requeries the database with the current tab's filters and the text filter.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			inputContent = mEditText.getText().toString();
			// The query branches on the tab that is currently selected, so typing keeps the tab's
			// own filter.
			materials = "1".equals(type) ? baseHandle.query(null, "", type, inputContent)
					: baseHandle.query(group_id, "", null, inputContent);
			showMaterials();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.modelselect_rb_common:// 常用
			type = "1";
			materials = baseHandle
					.query(null, "", type, inputContent);
			break;
		case R.id.modelselect_rb_all:// 全部
			type = "0";
			materials = baseHandle
					.query(group_id, "", null, inputContent);
			break;
		default:
			break;
		}
		showMaterials();
	}

	/**
	 * Shows a new materials list, with the empty-list hint when it has none.
	 */
	private void showMaterials() {
		if (materials.size() == 0) {
			mTextView_null_hint.setVisibility(View.VISIBLE);
		} else {
			mTextView_null_hint.setVisibility(View.GONE);
		}
		// A long-press selection indexes the list it was made in, so a new list drops it.
		mTextViewDel.setVisibility(View.GONE);
		// The highlighted row's background is reset to white together with the hidden delete
		// button.
		if (longView != null) longView.setBackgroundColor(getResources().getColor(R.color.arg_FFFFFF));
		adapter.updata(materials, type);
	}

	private ModelAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Material m = materials.get(position);
		Intent intent = new Intent();
		// The density is sent as a string, made through string concatenation.
		intent.putExtra("density", m.getDensity() + "");
		intent.putExtra("type", type);
		intent.putExtra("materialName", m.getMaterial_name());
		intent.putExtra("groupName", m.getGroup_name());
		// 4 is the result code the caller receives with the chosen material.
		setResult(4, intent);
		finish();
	}

	/**
	 * 添加返回键监听
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modleselect_back:
			finish();
			break;
		case R.id.modleselect_submitc:
			Intent intent = new Intent();
			intent.setClass(ModelSelectActivity.this,
					AddMaterialActivity.class);
			// This is started without a request code, so nothing from the add screen is returned
			// here.
			startActivity(intent);
			break;
		case R.id.modleselect_del:
			// posLong is set by onItemLongClick. The delete button is visible only after such a
			// press, and showMaterials hides it whenever the list is replaced, so the index refers
			// to the list currently shown.
			String m_id = materials.get(posLong).get_id();
			baseHandle.del(m_id);
			// The requery uses the "all" tab's filters, because selection for deletion only
			// happens on that tab.
			materials = baseHandle.query(group_id, "", null, inputContent);
			adapter.updata(materials, "0");
			mTextViewDel.setVisibility(View.GONE);
			longView.setBackgroundColor(getResources().getColor(
					R.color.arg_FFFFFF));
			longView = null;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// On the common tab the long press is not consumed and nothing is selected.
		if ("1".equals(type)) {
			return false;
		}
		String groupId = materials.get(position).getGroup_id();
		// Only rows whose group id is "8" can be selected for deletion.
		if ("8".equals(groupId)) {
			// The earlier highlight is cleared, so at most one row is highlighted at a time.
			if (longView != null) {
				longView.setBackgroundColor(getResources().getColor(
						R.color.arg_FFFFFF));
			}
			longView = view;
			longView.setBackgroundColor(getResources()
					.getColor(R.color.arg_FF8937));
			mTextViewDel.setVisibility(View.VISIBLE);
			posLong = position;
			return true;
		}
		return false;
	}

}
