/*
 * Side panel fragment, shown inside a SlidingMenu, that lists two histories kept in the
 * "calculator" SharedPreferences as JSON: plain records under "record" and collection records
 * under "Complex". The radio group chooses which list and adapter the ListView shows and sets
 * radiobutton to 0 or 1, and every click handler branches on that value. A long press marks one
 * row (posLong, view_Long) and shows a save/delete bar. Save flags the entry, delete removes it,
 * and the bulk-delete button drops every unflagged entry; each of these rewrites the JSON, commits
 * it and refreshes the adapter. A tap either reports its position through the Transfer callback
 * and closes the menu, or opens CompositeActivity, depending on tag and the chosen list; Data()
 * loads the lists once and every menu open reloads them.
 */
package com.miletor.calculator.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miletor.calculator.R;
import com.miletor.calculator.activity.CompositeActivity;
import com.miletor.calculator.adapter.RightAdapter;
import com.miletor.calculator.adapter.TwoCalculationAdapter;
import com.miletor.calculator.modle.Complex;
import com.miletor.calculator.modle.Record;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class RightFragment extends Fragment implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Assigned by Data() and replaced by a newly parsed list each time the menu opens, so callers
	 * holding an earlier reference may see a stale list.
	 */
	private ArrayList<Record> recordList;
	private ArrayList<Complex> complexList;
	private String json;
	private ListView mListView;
	private RadioGroup radioGroup ;
	/**
	 * One editor shared by every write in this fragment; each change is followed by commit().
	 */
	private SharedPreferences.Editor editorDel;
	/**
	 * 0 means the record list is shown, 1 means the Complex list; only onCheckedChanged changes
	 * it.
	 */
	private int radiobutton=0;
	private SlidingMenu menu;
	private String tag;//进入右侧边栏的Activity
	private String userName;
	private Button mButton;
	private RightAdapter adapter;
	private TwoCalculationAdapter twoCalculationAdapter;
	/**
	 * Row view highlighted by the last long press; null while the save/delete bar is hidden.
	 */
	private View view_Long;
	/**
	 * Position of the long-pressed row in whichever list was shown at the time; delete and save
	 * use it as the index.
	 */
	private Integer posLong;
	/**
	 * Bar holding the save and delete buttons, visible only after a long press.
	 */
	private View view_layout;
	private BroadcastReceiver receiver;

	/**
	 * tag is matched against "MainActivity", "CompositeActivity" and "TwoCalculationActivity" in
	 * onItemClick; any other value makes taps do nothing.
	 */
	public RightFragment(SlidingMenu menu, String tag) {
		super();
		this.menu = menu;
		this.tag = tag;
	}

	/**
	 * Lets the framework restore the fragment when its host is recreated; the host's onCreate then
	 * replaces it with one built by the constructor above, so this one never gets a menu.
	 */
	public RightFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.right, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		radioGroup = (RadioGroup) view.findViewById(R.id.right_rg);
		view_layout = view.findViewById(R.id.right_layout);
		/*长按后显示的操作按钮*/
		//确定保存
		view.findViewById(R.id.right_save).setOnClickListener(this);

		//删除记录
		view.findViewById(R.id.right_del).setOnClickListener(this);

		// Changes made through this editor reach storage only when commit() is called.
		editorDel = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).edit();
		userName = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).getString("userName", "");
		mButton = (Button) view.findViewById(R.id.right_bt_del);
		mButton.setOnClickListener(this);


		// A blank userName means guest mode; the button is only greyed, and onClick checks
		// userName again before deleting.
		if (!StringUtils.isNotBlank(userName)) {
			mButton.setBackgroundColor(getActivity().getResources().getColor(R.color.arg_666666));
		}
		radioGroup.setOnCheckedChangeListener(this);
		final RadioButton button_rb1 = (RadioButton) view.findViewById(R.id.right_rb_left);
		final RadioButton button_rb2 = (RadioButton) view.findViewById(R.id.right_rb_right);
		mListView = (ListView) view.findViewById(R.id.right_lv);
		mListView.setOnItemClickListener(this);

		// Must run before the adapters are built, because it is what assigns recordList and
		// complexList.
		Data();
		adapter = new RightAdapter(getActivity(), recordList);
		mListView.setAdapter(adapter);
		//长按监听
		mListView.setOnItemLongClickListener(this);

		// Built now but attached to the ListView only when the right radio button is checked.
		twoCalculationAdapter = new TwoCalculationAdapter(getActivity(), complexList);
		// A restored fragment has no menu to listen to and is replaced as soon as its host starts.
		if (menu == null) {
			return;
		}
		// Reloads both lists from preferences on every open. An empty stored string leaves the
		// current list untouched instead of clearing it.
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				json = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).getString("record", "");
				if (!"".equals(json)){
					recordList = (ArrayList<Record>) JSONArray.parseArray(json, Record.class);
					adapter.updata(recordList);
				}
				//集合互算记录
				json = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).getString("Complex", "");
				if (!"".equals(json)){
					complexList = (ArrayList<Complex>) JSONArray.parseArray(json, Complex.class);
					twoCalculationAdapter.updata(complexList);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Only five tag/list pairs react; any other pair, such as TwoCalculationActivity with list
		// 0, ignores the tap.
		if ("MainActivity".equals(tag) && radiobutton == 0){
			// Transfer(...) must have been called before any tap reaches here, since transfer is
			// used without a null check.
			transfer.Position(position);
			menu.toggle();
		}else if ("MainActivity".equals(tag) && radiobutton == 1){
			//form为"1"的记录不可跳转
			if ("1".equals(complexList.get(position).getForm())) {
				return;
			}
			// Complex is Serializable, which is what lets it travel as an Intent extra.
			Complex complex = complexList.get(position);
			Intent intent = new Intent();
			intent.putExtra("intent","RightFragment");
			intent.setClass(getActivity(), CompositeActivity.class);
			intent.putExtra("complex",complex);
			startActivityForResult(intent,2);
		}else if ("CompositeActivity".equals(tag) && radiobutton == 1) {
			Toast.makeText(getActivity(), "请从主页面进入查看该记录哦", Toast.LENGTH_LONG).show();
			return;
		}else if ("CompositeActivity".equals(tag) && radiobutton == 0){
			transfer.Position(position);
			menu.toggle();
		}else if ("TwoCalculationActivity".equals(tag) && radiobutton == 1){
			transfer.Position(position);
			menu.toggle();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching lists hides the bar and forgets the highlighted row, because that row belonged
		// to the other list.
		view_layout.setVisibility(View.GONE);
		view_Long = null;
		switch (checkedId) {
			case R.id.right_rb_left:
				mListView.setAdapter(adapter);
				radiobutton = 0;
				break;

			case R.id.right_rb_right:
				mListView.setAdapter(twoCalculationAdapter);
				radiobutton = 1;
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_bt_del:
				// Only a logged-in user (non-blank userName) can bulk-delete.
				if (StringUtils.isNotBlank(userName)) {
					if (radiobutton == 0) {
						// Removing through the iterator avoids a ConcurrentModificationException.
						// Entries with isdel 0 are dropped, and save sets isdel to 1, so for
						// example isdel values [0, 1, 0] leave only the middle entry.
						for (Iterator<Record> iterator = recordList
								.iterator(); iterator.hasNext(); ) {
							Record record = iterator.next();
							if (record.getIsdel() == 0) {
								iterator.remove();
							}
						}
						// An emptied list is stored as "" rather than "[]", which matches the
						// empty-string check used when loading.
						if (recordList.size() == 0) {
							editorDel.putString("record", "");
						} else {
							String json = (JSONObject.toJSONString(recordList));
							editorDel.putString("record", json);
						}
						editorDel.commit();
						adapter.updata(recordList);
					} else {
						for (Iterator<Complex> iterator = complexList
								.iterator(); iterator.hasNext(); ) {
							Complex complex = iterator.next();
							// Only an isSave of exactly "0" is dropped; entries with "1" or null
							// isSave stay.
							if ("0".equals(complex.getIsSave())) {
								iterator.remove();
							}
						}
						if (complexList.size() == 0) {
							editorDel.putString("Complex", "");
						} else {
							String json = (JSONObject.toJSONString(complexList));
							editorDel.putString("Complex", json);
						}
						editorDel.commit();
						twoCalculationAdapter.updata(complexList);
					}
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.History_del_ok),
							Toast.LENGTH_LONG).show();
				} else {
					//如果为游客状态
					Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.del_hint),Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.right_del:
				if (radiobutton == 0){

					// Removes the element whose first indexOf equals posLong. The empty catch
					// stops the loop quietly once the list has changed under the for-each.
					try {
						for (Record record : recordList) {
							Integer index = recordList.indexOf(record);
							if (index.equals(posLong)){
								recordList.remove(record);
							}
						}
					}catch (Exception e){
					}
					if (recordList.size() == 0) {
						editorDel.putString("record", "");
					} else {
						String json = (JSONObject.toJSONString(recordList));
						editorDel.putString("record", json);
					}
					editorDel.commit();
					adapter.updata(recordList);
				}else if (radiobutton == 1){
					try {
						for (Complex complex : complexList) {
							Integer index = complexList.indexOf(complex);
							if (index.equals(posLong)){
								complexList.remove(complex);
							}
						}
					}catch (Exception e){
					}
					if (complexList.size() == 0) {
						editorDel.putString("Complex", "");
					} else {
						String json = (JSONObject.toJSONString(complexList));
						editorDel.putString("Complex", json);
					}
					editorDel.commit();
					twoCalculationAdapter.updata(complexList);
				}
				view_layout.setVisibility(View.GONE);
				// The bar is shown only by onItemLongClick, which sets view_Long, so it is
				// non-null while either bar button can be pressed.
				view_Long.setBackgroundColor(getActivity().getResources().getColor(R.color.arg_000000));
				view_Long = null;
				break;
			case R.id.right_save:
				if (radiobutton == 0){
					// Setting isdel to 1 makes the bulk-delete loop keep this record.
					recordList.get(posLong).setIsdel(1);
					String json = (JSONObject.toJSONString(recordList));
					editorDel.putString("record",json);
					editorDel.commit();
					adapter.updata(recordList);
				}else {
					// An isSave of "1" makes the bulk-delete loop keep this entry.
					complexList.get(posLong).setIsSave("1");
					String json = (JSONObject.toJSONString(complexList));
					editorDel.putString("Complex",json);
					editorDel.commit();
					twoCalculationAdapter.updata(complexList);
				}
				Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.save_hint),
						Toast.LENGTH_SHORT).show();
				view_layout.setVisibility(View.GONE);
				view_Long.setBackgroundColor(getActivity().getResources().getColor(R.color.arg_000000));
				view_Long = null;
				break;
			default:
				break;
		}
	}

	//长按事件重写
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		view_layout.setVisibility(View.VISIBLE);
		// Clears the previous row's highlight, so that at most one row is marked at a time.
		if (view_Long != null){
			view_Long.setBackgroundColor(getActivity().getResources().getColor(R.color.arg_000000));
		}
		view_Long = view;
		//改变颜色
		view_Long.setBackgroundColor(getActivity().getResources().getColor(R.color.arg_FF8937));
		posLong = position;
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	/************传值接口*****************/
	public interface Transfer{
		/**
		 * Receives the tapped row's position in the list that was shown.
		 */
		public void Position(Integer position);
	}
	/**
	 * Registers the callback that onItemClick uses; it must be set before the user can tap a row.
	 */
	public void Transfer(Transfer transfer){
		this.transfer = transfer;
	}
	Transfer transfer;
	/*************数据集************************/
	public ArrayList<Record> getData(){
		// Returns the live list, not a copy; the menu's open listener can later swap in a new
		// instance.
		return recordList;
	}
	/**
	 * Loads both lists from preferences, and an empty stored string gives an empty list, so
	 * neither list is null afterwards.
	 */
	public void Data(){
		json = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).getString("record", "");
		if (!"".equals(json)){
			recordList = (ArrayList<Record>) JSONArray.parseArray(json, Record.class);
		}else{
			recordList = new ArrayList<Record>();
		}
		json = getActivity().getSharedPreferences("calculator", Context.MODE_PRIVATE).getString("Complex", "");
		if (!"".equals(json)){
			complexList = (ArrayList<Complex>) JSONArray.parseArray(json, Complex.class);
		}else{
			complexList = new ArrayList<Complex>();
		}
	}
}
