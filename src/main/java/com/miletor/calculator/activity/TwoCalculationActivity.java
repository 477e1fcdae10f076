/*
 * Combines saved results, stored as a JSON array under "Complex" in the "calculator" preferences,
 * into one value shown as f(x). It starts with the entry at the intent's "position". Each pick in
 * the right sliding menu reaches Position, which appends that entry and opens the operator popup
 * through Logic. Button presses in the popup record operators and an optional multiplier, then Sum
 * recomputes the total in the first entry's unit and hint extends the history text. Save prepends
 * the total as a new entry. Checking one of the four shape buttons broadcasts the total and closes
 * the screen, or just closes it when the total is zero.
 */
package com.miletor.calculator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miletor.calculator.R;
import com.miletor.calculator.adapter.CalculationAdapter;
import com.miletor.calculator.fragment.RightFragment;
import com.miletor.calculator.modle.Complex;
import com.miletor.calculator.util.PublicMethod;
import com.slidingmenu.lib.SlidingMenu;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 体积计算细节
 */
public class TwoCalculationActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, RightFragment.Transfer, View.OnClickListener {

	private ListView mListView;
	private TextView mTextViewSum, mTextview_hint;
	private RadioGroup mRadioGroup;
	/**
	 * newData holds the entries in the order they are combined; twoCalculations is the stored list
	 * they are picked from.
	 */
	private ArrayList<Complex> newData,twoCalculations;
	private CalculationAdapter adapter;
	/**
	 * Parsed from the comma-separated "graph" preference; init reads indexes 0 to 3, so the
	 * preference must hold at least four integers.
	 */
	private String[] graphs;// 图形编号
	private Handler mHandler;
	/**
	 * Set to true only when the multiplier is confirmed, and nothing in this class sets it back,
	 * so later Sum and hint calls keep the multiplier behaviour.
	 */
	private boolean isMultiple;// 是否已倍数的方进行计算的
	private SlidingMenu menu_right;
	private EditText mEditTextName;
	private Double Sum;
	/**
	 * Sum reads the operator for entry i at index i - 1. Plus and cancel add "+", while confirm
	 * adds two items: the current Operator and then the multiplier text.
	 */
	private ArrayList<String> mListLogicalOperator;// 计算方式：加减乘除
	private String Operator, unit, multipleNumber,json;
	private FragmentManager manager;
	private PopupWindow popupWindow;
	private EditText mTextViewCompositeEd;
	private Button mButtonCompositeBt;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twocalculation);
		PublicMethod.getInstance().init(this,getString(R.string.Complex_operation));
		position = this.getIntent().getIntExtra("position", 0);
		newData = new ArrayList<Complex>();
		SharedPreferences sp = getSharedPreferences("calculator",Context.MODE_PRIVATE);
		String graph = sp.getString("graph", "");
		graphs = graph.split(",");
		mListLogicalOperator = new ArrayList<String>();
		// Must run after graphs is filled, because init sets the radio button images from it.
		init();
		mHandler = new Handler();
		manager = getSupportFragmentManager();
		menu_right = new SlidingMenu(this);
		menu_right.setMenu(R.layout.menu_right);
		menu_right.setMode(SlidingMenu.RIGHT);
		RightFragment right_F = new RightFragment(menu_right,	"TwoCalculationActivity");
		settingMenu(menu_right, right_F);
		// Registers this activity as the callback that the menu fragment uses to deliver picks to
		// Position.
		right_F.Transfer(this);
		
		sp =  getSharedPreferences("calculator",Context.MODE_PRIVATE);
		json = sp.getString("Complex", "");
		if(!"".equals(json)){
			twoCalculations = (ArrayList<Complex>) JSONArray.parseArray(json, Complex.class);
		}else{
			twoCalculations = new ArrayList<Complex>();
		}
		// The stored list must have an entry at position; an empty or missing "Complex" preference
		// leaves an empty list, and get then throws.
		Complex complex = twoCalculations.get(position);
		newData.add(complex);
		if (adapter == null) {
			adapter = new CalculationAdapter(this, newData);
		}
		mListView.setAdapter(adapter);

		// The popup cannot be shown before the layout has a size, so showPopWindowRunnable retries
		// until it does.
		mHandler.post(showPopWindowRunnable);
		// Shows the starting value, which is the single entry's number and unit.
		Sum();
	}

	/**
	 * 初始化各种组件
	 */
	public void init() {
		mListView = (ListView) findViewById(R.id.twocalculation_listview);
		mTextViewSum = (TextView) findViewById(R.id.twocalculation_tv);
		mRadioGroup = (RadioGroup) findViewById(R.id.twocalculation_rg);
		mRadioGroup.setOnCheckedChangeListener(this);
		mTextview_hint = (TextView) findViewById(R.id.twocalculation_mScrollView);
		mTextview_hint.setMovementMethod(ScrollingMovementMethod.getInstance());
		RadioButton radioO = (RadioButton) findViewById(R.id.twocalculation_rb_one);
		// setImageview knows shape numbers 0 to 11; any other number leaves the button's
		// background unchanged.
		setImageview(radioO, Integer.parseInt(graphs[0]));
		RadioButton radioT = (RadioButton) findViewById(R.id.twocalculation_rb_two);
		setImageview(radioT, Integer.parseInt(graphs[1]));
		RadioButton radioTree = (RadioButton) findViewById(R.id.twocalculation_rb_three);
		setImageview(radioTree, Integer.parseInt(graphs[2]));
		RadioButton radioF = (RadioButton) findViewById(R.id.twocalculation_rb_four);
		setImageview(radioF, Integer.parseInt(graphs[3]));
		mEditTextName = (EditText) findViewById(R.id.twocalculation_ed_name);
		mEditTextName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mEditTextName.setFocusable(true);
				mEditTextName.setFocusableInTouchMode(true);
				mEditTextName.requestFocus();
			}
		});
		findViewById(R.id.twocalculation_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String name = mEditTextName.getText().toString();
						// Saves the current total under the first entry's unit, not the units of
						// the other entries.
						saveTwoCalculation(name, newData.get(0).getUnit(), Sum);
					}
				});
	}

	/**
	 * 右侧拉出框
	 */
	public void settingMenu(SlidingMenu menu, Fragment fragment) {
		// Margin mode opens the menu only by a swipe from the screen edge; onClick later switches
		// this to none once a multiplier is confirmed.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		menu.setShadowWidth(100);
		menu.setBehindOffset(100);
		menu.setFadeDegree(0.40f);
		// Integer division runs first: a 1080-pixel-wide screen gives 1080 / 3 * 2 = 720. The
		// second setShadowWidth call replaces the 100 set above.
		menu.setBehindWidth(dm.widthPixels / 3 * 2);
		menu.setShadowWidth(dm.widthPixels / 3 * 2);
		menu.setBehindScrollScale(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		FragmentTransaction transaction = manager.beginTransaction();
		// Puts the given fragment into the menu layout's container, so settingMenu must run after
		// setMenu.
		transaction.replace(R.id.menu_right, fragment);
		transaction.commit();
	}

	/**
	 * 控制图片
	 * 
	 * @param r
	 *            :按钮
	 * @param i
	 *            :图形编号
	 */
	public void setImageview(RadioButton r, Integer i) {
		switch (i) {
		case 0:
			r.setBackgroundResource(R.drawable.cylinder_icon);
			break;
		case 1:
			r.setBackgroundResource(R.drawable.cube_icon);
			break;
		case 2:
			r.setBackgroundResource(R.drawable.circular_icon);
			break;
		case 3:
			r.setBackgroundResource(R.drawable.segment_icon);
			break;
		case 4:
			r.setBackgroundResource(R.drawable.segment_r_icon);
			break;
		case 5:
			r.setBackgroundResource(R.drawable.circular_l_icon);
			break;
		case 6:
			r.setBackgroundResource(R.drawable.rounding_icon);
			break;
		case 7:
			r.setBackgroundResource(R.drawable.disk_raised_icon);
			break;
		case 8:
			r.setBackgroundResource(R.drawable.disk_concave_icon);
			break;
		case 9:
			r.setBackgroundResource(R.drawable.orthogonal_icon);
			break;
		case 10:
			r.setBackgroundResource(R.drawable.siphonate_icon);
			break;
		case 11:
			r.setBackgroundResource(R.drawable.ring_icon);
			break;
		}
	}

	/**
	 * 各种图片的单击事件
	 * 计算体积
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A zero total closes the screen without broadcasting anything.
		if (Sum == 0) {
			finish();
			return;
		}
		Intent intent = new Intent();
		// Receivers of the "calculator" action get the total as "G", its unit, and "select" 0 to 3
		// matching the checked button.
		intent.setAction("calculator");
		intent.putExtra("tag", "select");
		intent.putExtra("G", Sum);
		intent.putExtra("unit", unit);
		switch (checkedId) {
		case R.id.twocalculation_rb_one:
			intent.putExtra("select", 0);
			break;
		case R.id.twocalculation_rb_two:
			intent.putExtra("select", 1);
			break;
		case R.id.twocalculation_rb_three:
			intent.putExtra("select", 2);
			break;
		case R.id.twocalculation_rb_four:
			intent.putExtra("select", 3);
			break;
		}
		this.sendBroadcast(intent);
		this.finish();
	}

	/**
	 * 更新数据
	 */
	@Override
	public void Position(Integer position) {
		// Called from the right-side menu; each pick appends an entry and reopens the operator
		// popup. The stored list is read again, as the menu reloads it on opening.
		twoCalculations = (ArrayList<Complex>) JSONArray.parseArray(
				getSharedPreferences("calculator", Context.MODE_PRIVATE).getString("Complex", ""), Complex.class);
		// Uses the parameter, not the field of the same name; the list is parsed again from
		// preferences on every pick.
		Complex comp = twoCalculations.get(position);
		newData.add(comp);
		adapter.updata(newData);
		// Each new entry reopens the operator popup, so every appended entry is followed by one
		// operator choice.
		Logic();
	}

	/**
	 * 弹出框
	 */
	public void Logic() {
		View ppwC = getLayoutInflater().inflate(R.layout.ppw_composite, null);
		popupWindow = new PopupWindow(ppwC, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(ppwC, Gravity.BOTTOM, 0, 0);
		mTextViewCompositeEd = (EditText) ppwC.findViewById(R.id.ppw_composite_ed);
		mButtonCompositeBt = (Button) ppwC.findViewById(R.id.ppwc_bt_determine);
		ppwC.findViewById(R.id.ppwc_bt_plus).setOnClickListener(this);
		ppwC.findViewById(R.id.ppwc_bt_proportio).setOnClickListener(this);
		ppwC.findViewById(R.id.ppwc_bt_take).setOnClickListener(this);
		ppwC.findViewById(R.id.ppwc_bt_cancel).setOnClickListener(this);
		mButtonCompositeBt.setOnClickListener(this);
		mButtonCompositeBt.clearFocus();
		// Confirm starts disabled; setButton at the end of onClick enables it only after multiply
		// or divide is chosen.
		mButtonCompositeBt.setClickable(false);
		mButtonCompositeBt.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ppwc_bt_determine:
			isMultiple = true;
			multipleNumber = mTextViewCompositeEd.getText().toString();
			// An empty field counts as a multiplier of 1, so the parse in Sum does not fail.
			if ("".equals(multipleNumber)) {
				multipleNumber = "1";
			}
			mListLogicalOperator.add(Operator);
			mListLogicalOperator.add(multipleNumber);
			// Turns off the menu swipe once a multiplier is confirmed, so no more entries can be
			// picked.
			menu_right.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			popupWindow.dismiss();
			Sum();
			hint();
			break;
		case R.id.ppwc_bt_cancel:
			// Cancel counts as a plus and resets Operator, so the setButton call below disables
			// confirm again.
			Operator = "+";
			mListLogicalOperator.add("+");
			popupWindow.dismiss();
			Sum();
			hint();
			break;
		case R.id.ppwc_bt_plus:
			mListLogicalOperator.add("+");
			popupWindow.dismiss();
			hint();
			Sum();
			break;
		case R.id.ppwc_bt_proportio:
			mTextViewCompositeEd.setFocusable(true);
			mTextViewCompositeEd.setFocusableInTouchMode(true);
			mTextViewCompositeEd.requestFocus();
			// 弹出键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mTextViewCompositeEd,
					InputMethodManager.SHOW_FORCED);
			Operator = "÷";
			break;
		case R.id.ppwc_bt_take:
			mTextViewCompositeEd.setFocusable(true);
			mTextViewCompositeEd.setFocusableInTouchMode(true);
			mTextViewCompositeEd.requestFocus();
			// 弹出键盘
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.showSoftInput(mTextViewCompositeEd,
					InputMethodManager.SHOW_FORCED);
			Operator = "x";
			break;
		}
		// Runs after every popup button, so confirm stays enabled only while Operator is "x" or
		// "÷".
		setButton(mButtonCompositeBt, Operator);
	}

	Runnable showPopWindowRunnable = new Runnable() {
		@Override
		public void run() {
			View view = findViewById(R.id.twocalculation_layout);
			// Before the first layout pass the view has zero size, so this retries every 5 ms and
			// shows the popup once the size is positive.
			if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
				Logic();
				mHandler.removeCallbacks(this);
			} else {
				mHandler.postDelayed(this, 5);
			}
		}
	};

	/**
	 * 计算
	 */
	public void Sum() {
		// 对数据的合并
		if (newData.size() == 1) {
			// A single entry uses its own number and unit. With a multiplier, "x" multiplies by it
			// and any other Operator divides by it; for example 10 kg with "x" and 3 gives 30 kg.
			Sum = newData.get(0).getNumber();
			unit = newData.get(0).getUnit();
			if (isMultiple) {
				if ("x".equals(Operator)) {
					Sum = Sum * Double.parseDouble(multipleNumber);
				} else {
					Sum = Sum / Double.parseDouble(multipleNumber);
				}
			}
		} else if (newData.size() > 1) {
			Sum = newData.get(0).getNumber();
			unit = newData.get(0).getUnit();
			// Every later entry is converted into the first entry's unit and then combined. For
			// example, 2 kg followed by "+" and 500 g: weight("g", "kg", 500) = 0.5, so Sum = 2.5
			// kg. Operators other than "+" and "-" leave Sum unchanged.
			for (int i = 1; i < newData.size(); i++) {
				// 循环计算体积
				double x = newData.get(i).getNumber();
				double converted = weight(newData.get(i).getUnit(), unit, x);
				String logicalOperator = mListLogicalOperator.get(i - 1);
				// The multiplier scales only the last entry before it is added or subtracted.
				if (i == newData.size() - 1 && isMultiple) {
					if ("+".equals(logicalOperator)) {
						if ("x".equals(Operator)) {
							Sum = Sum + (Double.parseDouble(multipleNumber) *converted);
						} else {
							Sum = Sum + (converted/Double.parseDouble(multipleNumber));
						}

					}
					if ("-".equals(logicalOperator)) {
						if ("x".equals(Operator)) {
							Sum = Sum - (converted*Double.parseDouble(multipleNumber));
						} else {
							Sum = Sum - (converted/Double.parseDouble(multipleNumber));
						}
					}
				} else {
					if ("+".equals(logicalOperator)) {
						Sum = Sum + converted;
					}
					if ("-".equals(logicalOperator)) {
						Sum = Sum - converted;
					}
				}
			}
		}
		// The first entry's unit is shown, since every other entry was converted into it.
		mTextViewSum.setText("f(x)=" + format(Sum) + newData.get(0).getUnit());
	}

	/**
	 * 提示记录详情
	 */
	public void hint() {
		String s = mTextview_hint.getText().toString();
		// A null name becomes empty, so the history text shows only the operator for that step.
		String name = newData.get(newData.size() - 1).getName();
		if (name == null) {
			name = "";
		}
		// Without a multiplier, the text gets the most recently recorded operator; otherwise it
		// gets Operator and the multiplier text.
		if (!isMultiple) {
			mTextview_hint.setText(s + name
					+ "  "
					+ mListLogicalOperator.get(mListLogicalOperator.size() - 1)
							.toString() + "   ");
		} else {
			mTextview_hint.setText(s + name + "  " + Operator + "   "
					+ multipleNumber);
		}
	}

	/**
	 * 修改按钮为不可点击状态
	 */
	public void setButton(Button button, String str) {
		if ("x".equals(str) || "÷".equals(str)) {
			button.setTextColor(getResources().getColor(R.color.arg_000000));
			button.setFocusable(true);
			button.setClickable(true);
		} else {
			button.setTextColor(getResources().getColor(R.color.arg_999999));
			button.setFocusable(false);
			button.setClickable(false);
		}
	}

	/**
	 * 数字格式化
	 */
	public String format(double fDouble) {
		// Java prints large or small doubles in E notation, so the mantissa is rounded alone. For
		// example, 1.234567891E10 becomes "1.234568E10". A plain value such as 3.0 goes through
		// "3", which parses back and prints as "3.0".
		String s = fDouble + "";
		String str[] = s.split("E");
		// The US symbols force "." as the decimal separator, so Double.parseDouble can read the
		// formatted text on every locale.
		DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
		if (str.length == 2) {
			double number = Double.parseDouble(df.format(Double
					.parseDouble(str[0])));
			return number + "E" + str[1];
		} else {
			double number = Double.parseDouble(df.format(fDouble));
			return "" + number;
		}
	}

	/**
	 * 保存
	 */
	public void saveTwoCalculation(String name, String unit, double number) {
		SharedPreferences sp = getSharedPreferences("calculator",	Context.MODE_PRIVATE);
		String json = sp.getString("Complex", "");
		ArrayList<Complex> complexs;
		if (!"".equals(json)) {
			// New results go to index 0, so the stored list is kept newest first and the positions
			// the menu shows shift by one after each save.
			complexs = (ArrayList<Complex>) JSONArray.parseArray(json,			Complex.class);
		} else {
			complexs = new ArrayList<Complex>();
		}
		Complex c = new Complex();
		// An empty name, or the literal text "null", leaves the entry without a name, so hint
		// later shows it as blank.
		if (StringUtils.isNotEmpty(name) && !name.equals("null")) {
			c.setName(name);
		}
		c.setUnit(unit);
		c.setNumber(number);
		c.setIsSave("0");
		c.setForm("1");
		complexs.add(0, c);
		json = JSONObject.toJSONString(complexs);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Complex", json);
		// apply writes in the background; the list is rewritten in full from the copy parsed just
		// above.
		editor.apply();
		Toast.makeText(this,
				getResources().getString(R.string.save_hint),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Converts number from unit into default_unit among kg, g, Ib and t; any other pair, including
	 * equal units, returns number unchanged. For example, 2 t into kg gives 2000. unit must not be
	 * null, because equals is called on it.
	 */
	public double weight(String unit, String default_unit, Double number) {
		double weight = number;
		if (unit.equals(default_unit)) {
			weight = number;
		}
		if ("kg".equals(unit)) {// 重量单位换算

			if ("g".equals(default_unit)) {
				weight = number * 1000;
			}
			if ("Ib".equals(default_unit)) {// 磅
				// 2.2046226 is the number of pounds in one kilogram; the other Ib conversions
				// multiply or divide by it after scaling to kilograms.
				weight = number * 2.2046226;
			}
			if ("t".equals(default_unit)) {// 吨
				weight = number / 1000;
			}
		}
		if ("g".equals(unit)) {
			if ("kg".equals(default_unit)) {//千克
				weight = number / 1000;
			}
			if ("Ib".equals(default_unit)) {// 磅
				weight = number / 1000 * 2.2046226;
			}
			if ("t".equals(default_unit)) {// 吨
				weight = number / 1000 / 1000;
			}
		}
		if ("Ib".equals(unit)) {
			if ("kg".equals(default_unit)) {//千克
				weight = number / 2.2046226;
			}
			if ("g".equals(default_unit)) {// 克
				weight = number * 1000 / 2.2046226;
			}
			if ("t".equals(default_unit)) {// 吨
				weight = number / 2.2046226 / 1000;
			}
		}
		if ("t".equals(unit)) {
			if ("kg".equals(default_unit)) {//千克
				weight = number * 1000;
			}
			if ("g".equals(default_unit)) {// 克
				weight = number * 1000 * 1000;
			}
			if ("Ib".equals(default_unit)) {// 磅
				weight = number * 1000 * 2.2046226;
			}
		}

		return weight;
	}
}
