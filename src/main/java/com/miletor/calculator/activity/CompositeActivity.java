/*
 * Builds a composite part out of several shape records, gives each part its own list, and combines
 * the parts' weights into one total G(x) joined by + or −. With an "intent" extra, onCreate opens
 * the composite layout and groupData replays a saved Complex through Position. Without it, a hint
 * screen appears, and the first shape picked in the right sliding menu swaps in the composite
 * layout. reuniteList, listViews and the list tags share one index per part, and gridlist and
 * mListLogicalOperator record the chain. Edits pass through onActivityResult and inputNumber into
 * calculator, and each refresh ends in Sum.
 */
package com.miletor.calculator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.adapter.ComplexAdapter;
import com.miletor.calculator.adapter.HSGridViewAdapter;
import com.miletor.calculator.fragment.RightFragment;
import com.miletor.calculator.modle.Complex;
import com.miletor.calculator.modle.PassiveRelation;
import com.miletor.calculator.modle.Record;
import com.miletor.calculator.modle.Relation;
import com.miletor.calculator.modle.RelationData;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.MyImageLoader;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;
import com.miletor.calculator.view.MyListView;
import com.miletor.calculator.view.NoScrollGridView;
import com.miletor.calculator.view.photopicker.PhotoPickerActivity;
import com.miletor.calculator.view.photopicker.utils.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组合体页面
 *
 */
public class CompositeActivity extends FragmentActivity implements OnClickListener,RightFragment.Transfer, OnItemClickListener, OnCheckedChangeListener, ComplexAdapter.UpData, ComplexAdapter.anOther {

	/**
	 * Null when the launching intent has no "intent" extra. It decides the starting layout,
	 * whether Position opens the operator popup, and whether onCheckedChanged broadcasts or calls
	 * setResult.
	 */
	private String intent;// 判断从哪儿跳转过来
	private LinearLayout layout;
	private SlidingMenu menu_right;
	private FragmentManager manager;
	private RadioGroup mRadioGroup;
	private Bitmap bitmap;
	private TextView mTextViewSum;
	/**
	 * Total weight shown as G(x), in gUnit, rounded to six decimals by Sum; groupData instead
	 * restores it from the saved composite.
	 */
	private Double Sum;
	/**
	 * Unit of the total. It is taken from the first part's last unit, and every later part's
	 * weight unit is forced to it.
	 */
	private String gUnit;
	//接收其他界面点击了图形
	private Record firstRecord;
	private Uri uri;

	/**
	 * One reference shared by the operator, multiple, image and message popups; each show replaces
	 * it, so dismiss always acts on the popup opened last.
	 */
	private PopupWindow popupWindow,popupWindowHint;// PopupWindow对象
	/**
	 * Index i holds the list for part i, the same index as reuniteList and the list's own tag.
	 */
	private ArrayList<ListView> listViews;//存放listvie

	private EditText mEditTextName;// 保存需要零件名称
	/**
	 * The first part's slot 0, which Position copies into slot 0 of every later part so all parts
	 * share one density value and unit.
	 */
	private Double firstNumber;//第一个record第一个数字
	private String firstUnit;//第一个record第一个数字单位
	private String multipleNumber;// 倍数
	private String Operator;// 运算符
	/**
	 * Path of the picked image, or of its cached JPEG copy after saving; blank means no image and
	 * the tap shows a hint toast instead.
	 */
	private String imageUrl;
	private String content;
	private SharedPreferences sharedPreferences;

	/**
	 * ClickListviewTag is the part last tapped (set by onItemClick or Another) and is null until
	 * then; ListViewTag counts parts and becomes the tag of the next list.
	 */
	private Integer ClickListviewTag, ListViewTag = 0;
	/**
	 * Row index last tapped; onActivityResult and the multiple popup use it to know which slot the
	 * result is for.
	 */
	private int position;

	/**
	 * Comma-separated shape indexes from the "graph" preference; init reads the first four as icon
	 * indexes, so fewer than four entries would fail there.
	 */
	private String[] graphs;// 图标的索引查询图

	private boolean isHintView = true;
	private boolean isMultiple;

	private EditText mTextViewCompositeEd;// 运算的数字输入框
	private HSGridViewAdapter mAdapter;
	private NoScrollGridView scrollGridView;
	/**
	 * Display chain for the horizontal grid: shape tags as strings with operators between them,
	 * e.g. "0", "+", "1".
	 */
	private ArrayList<String> gridlist;
	private ArrayList<RelationData> relationDatas;// 查询关系的数据
	/**
	 * Non-null only while groupData runs, which makes Position read records from the saved
	 * composite instead of from preferences.
	 */
	private ArrayList<Record> arrayList;// 接收的数据
	/**
	 * Working copies of each part; every calculation and edit writes into these, not into the
	 * source records.
	 */
	private ArrayList<Record> reuniteList;// 加工供组合体处理数据的record
	private EditText mEditTextAnother;// 倍数数字编辑框
	private TextView mTextViewAnother;// 倍数文本框
	/**
	 * Entry i−1 is the operator that joins part i to the running total in Sum; entry 0 is never
	 * used for part 0.
	 */
	private ArrayList<String> mListLogicalOperator;
	private LayoutInflater inflater;
	private ScrollView scrollView;
	private ImageView imageView;
	private Button mButtonCompositeBt;

	/**
	 * Keeps the "G' = G…" preview in step with what is typed; an emptied field falls back to the
	 * hint, so the preview and multipleNumber never go blank.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			multipleNumber = mEditTextAnother.getText().toString();
			if ("".equals(multipleNumber)) multipleNumber = mEditTextAnother.getHint().toString();// 清空后取提示的值
			updataTextViewAnother(mTextViewAnother,Operator,multipleNumber);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void afterTextChanged(Editable s) {}

	};

	/**
	 * Sets up the right sliding menu first, because both layouts need it: the hint screen opens it
	 * from its select button, and the composite screen keeps it for adding parts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartApplication.addActivity(this);
		intent = getIntent().getStringExtra("intent");
		SharedPreferences preferences = getSharedPreferences("calculator", MODE_PRIVATE);
		graphs = preferences.getString("graph", "").split(",");
		manager = getSupportFragmentManager();
		menu_right = new SlidingMenu(this);
		menu_right.setMenu(R.layout.menu_right);
		menu_right.setMode(SlidingMenu.RIGHT);
		// The fragment gets the menu and a caller name, and Transfer(this) registers this activity
		// as its callback.
		RightFragment fragment = new RightFragment(menu_right, "CompositeActivity");
		settingMenu(menu_right,fragment);
		fragment.Transfer(this);
		sharedPreferences = getSharedPreferences("calculator",MODE_PRIVATE);
		// Coming with an extra skips the hint screen: isHintView is cleared before groupData so
		// the Position calls it makes do not inflate the layout again.
		if (intent != null) {
			setContentView(R.layout.complex_operation);
			init();
			isHintView = false;
			groupData();
		} else  {
			setContentView(R.layout.a_b);
			initHint();
		}
	}

	/**
	 * 接收组零件数据
	 */
	public void groupData() {
		// The saved relations go into ContextData first, so later edits that pass through
		// inputNumber follow the same relations as before.
		Complex complex = (Complex) getIntent().getSerializableExtra("complex");
		ContextData.setRelationDatas(complex.getRelationDatas());
		arrayList = complex.getRecords();
		int i = 0;
		// Each Position call appends one part list from the saved records. Because intent is
		// non-null here, no operator popup opens during the replay.
		while (i<arrayList.size()){
			Position(i);
			i++;
		}
		arrayList = null;// 之后的Position来自右侧边栏
		// Position only appended shape tags, so that list is cleared and replaced with the saved
		// one, which also has the operators. The grid adapter does not exist yet, so setValue
		// below binds to the replacement list.
		gridlist.clear();
		gridlist = complex.getGridlist();
		mListLogicalOperator = complex.getmListLogicalOperator();
		imageUrl  = complex.getImageUri();
		if(StringUtils.isNotBlank(imageUrl)){
			ImageLoader.getInstance().display(this,imageUrl,imageView,imageView.getWidth(),imageView.getHeight());
		}
		// The total is restored from the saved value rather than recomputed, so it shows as it was
		// when saved until the next edit triggers Sum.
		Sum = complex.getNumber();
		gUnit = complex.getUnit();
		String name = complex.getName();
		if(name != null){
			mEditTextName.setText(name);
		}
		mTextViewSum.setText("G(x)=" + format(Sum) + gUnit);
		setValue();
	}

	/**
	 * 展示组合体初始化界面
	 */
	public void initHint(){
		// The hint screen's image comes from the network when connected, else from the URL cached
		// last time.
		ImageView mImageView = (ImageView) findViewById(R.id.a_b_image);
		isNetConnected(mImageView);
		findViewById(R.id.a_b_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.a_b_select).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu_right.showMenu();
			}
		});
	}

	/**
	 * 查询图片路径
	 *
	 * @param mImageView
	 */
	public void getImage(final ImageView mImageView) {
		// Asks the server for advert id 3. On state 0 it shows the returned image and caches its
		// URL under "abimage" for offline use; other states and failures leave the image as it is.
		RequestParams params = new RequestParams();
		params.put("id", 3);
		HttpUtil.get("/ad/findAdById.slh", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int status = Integer.valueOf(response.get("state") + "");
					if (status == 0) {
						// The "result" field is re-parsed with fastjson to read the "img" and
						// "content_title" strings.
						com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(response.get("result")));
						String img = String.valueOf(json.get("img"));
						String content_title = String.valueOf(json.get("content_title"));
						MyImageLoader.loadImageQuery(CompositeActivity.this,mImageView,img,content_title);
						sharedPreferences.edit().putString("abimage",img).apply();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			}
		});
	}


	/**
	 * 查询网络状态，显示图片
	 * @param view
	 */
	private void isNetConnected(ImageView view) {
		// Wi-Fi or mobile connected (or connecting) means a fresh fetch; otherwise the cached
		// "abimage" URL, possibly empty, is shown from local storage.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean wifiConnected = wifiInfo.isConnectedOrConnecting();
		boolean mobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		if (wifiConnected | mobileConnected) {
			getImage(view);
		} else {
			String abimage = sharedPreferences.getString("abimage", "");
			MyImageLoader.LocalImageQuey(this,abimage,view);
		}
	}

	/**
	 * Resets every per-part collection, so it must run before the first Position call adds a part;
	 * it also binds the composite layout's views and listeners.
	 */
	public void init() {
		listViews = new ArrayList<>();
		reuniteList = new ArrayList<>();
		gridlist = new ArrayList<>();
		mListLogicalOperator = new ArrayList<>();
		findViewById(R.id.complex_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();// 返回逻辑处理
			}
		});
		scrollView = (ScrollView) findViewById(R.id.complex_sc);
		mTextViewSum = (TextView) findViewById(R.id.complex_tv);
		layout = (LinearLayout) findViewById(R.id.complex_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.complex_rg);
		mRadioGroup.setOnCheckedChangeListener(this);
		scrollGridView = (NoScrollGridView) findViewById(R.id.mGridView);
		HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		scrollView.setHapticFeedbackEnabled(false);
		// The four quick buttons take their icons from the first four shape indexes in graphs;
		// onCheckedChanged sends only the button slot 0–3.
		setImageview((RadioButton) findViewById(R.id.complex_rb_one), Integer.parseInt(graphs[0]));
		setImageview((RadioButton) findViewById(R.id.complex_rb_two), Integer.parseInt(graphs[1]));
		setImageview((RadioButton) findViewById(R.id.complex_rb_three), Integer.parseInt(graphs[2]));
		setImageview((RadioButton) findViewById(R.id.complex_rb_four), Integer.parseInt(graphs[3]));
		mEditTextName = (EditText) findViewById(R.id.complex_ed);
		findViewById(R.id.complex_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saves with the current gUnit and Sum. The name may be blank, in which case
				// saveTwoCalculation makes one up.
				saveTwoCalculation(mEditTextName.getText().toString(), gUnit, Sum);// 保存方法
			}
		});
		imageView = (ImageView) findViewById(R.id.complex_imageview);
		imageView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Opens the photo picker with camera allowed and at most one image; the chosen
				// path comes back under request code 11.
				Intent intent = new Intent(CompositeActivity.this, PhotoPickerActivity.class);
				intent.putExtra("is_show_camera",true);
				intent.putExtra("select_mode",true);
				intent.putExtra("max_num",1);
				startActivityForResult(intent,11);
				return true;
			}
		});
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isNotBlank(imageUrl)){
					showPop(imageUrl);
				}else {
					Toast.makeText(CompositeActivity.this, "长按可以添加图片哦！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Handles the buttons of two popups: plus, reduction and cancel from Logic, and cancel and
	 * determine from showAnother.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The operator picked after part k is added joins part k+1 in Sum. For example, after A
		// pick "-" and after B pick "+": the total is A − B, and the grid shows "0", "-", "1",
		// "+".
		case R.id.ppwcab_bt_plus:
			Operator = "+";
			mListLogicalOperator.add("+");
			gridlist.add("+");
			Sum();// 计算总体积方法
			setValue();
			popupWindow.dismiss();
			break;
		case R.id.ppwcab_bt_reduction:
			Operator = "-";
			mListLogicalOperator.add("-");
			gridlist.add("-");
			Sum();// 计算总体积方法
			setValue();
			popupWindow.dismiss();
			break;
		// Cancel still records "+" so the operator list keeps one entry per added part, which
		// Sum's index i−1 relies on.
		case R.id.ppwcab_bt_cancle:
			gridlist.add("+");
			mListLogicalOperator.add("+");
			Sum();// 计算总体积方法
			setValue();
			popupWindow.dismiss();
			break;
		case R.id.ppwc_another_cancel:
			popupWindow.dismiss();
			break;
		case R.id.ppwc_another_determine:
			// multipleNumber comes from the text field or, when it is empty, from the default that
			// showAnother sets as its hint ("0", or "1" for ÷). Non-numeric text fails in
			// parseDouble here.
			calculatorAnother(reuniteList.get(ClickListviewTag).getNumbers(),Operator,Double.parseDouble(multipleNumber));
			// The operator and multiple are stored on the part so calculator reapplies them to G'
			// after any later recalculation.
			reuniteList.get(ClickListviewTag).setOperator(Operator);
			reuniteList.get(ClickListviewTag).setMultipleNumber(multipleNumber);
			updata(ClickListviewTag);
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Writes G' = G op m into the last slot, with G read from the second-last slot; e.g. G = 2.5,
	 * "x", 4 gives 10.0. An operator other than +, -, x, ÷ stores null, and ÷ 0 gives Infinity.
	 */
	public void calculatorAnother(Double[] weight,String operator,Double multipleNumber){
		Double v = weight[weight.length - 2];
		Double sum = null;
		if("+".equals(operator)) sum = v+multipleNumber;
		if("-".equals(operator)) sum = v-multipleNumber;
		if("x".equals(operator)) sum = v*multipleNumber;
		if("÷".equals(operator)) sum = v/multipleNumber;

		weight[weight.length - 1] = sum;
	}

	private void isShowKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mTextViewCompositeEd, InputMethodManager.SHOW_FORCED);
	}

	/**
	 *  侧边栏所需要的方法
	 */
	public void settingMenu(SlidingMenu menu,Fragment fragment){
		// The menu's behind width is two-thirds of the screen width, with integer division first:
		// 1080 px gives 1080 / 3 * 2 = 720. The shadow width is set twice, and the later value
		// holds.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		menu.setShadowWidth(100);
		menu.setBehindOffset(100);
		menu.setFadeDegree(0.4f);
		menu.setBehindWidth(dm.widthPixels / 3 * 2);
		menu.setShadowWidth(dm.widthPixels / 3 * 2);
		menu.setBehindScrollScale(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.menu_right, fragment);
		transaction.commit();
	}
	/**
	 * Adds one part list for the record at selectNumber. A first call from the hint screen
	 * switches the layout, and init resets all lists.
	 */
	@Override
	public void Position(Integer selectNumber) {
		// 创建一个零件的ListView
		if (isHintView) {
			// This path happens only for the first menu pick when no extra was given; later picks
			// find isHintView already false.
			setContentView(R.layout.complex_operation);
			init();
			isHintView = false;
		}
		inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.listview, null);
		MyListView listView = (MyListView) view.findViewById(R.id.my_listview);
		// groupData rebuilds from the composite's own records; a menu tap takes the row from the
		// stored history that the menu shows.
		ArrayList<Record> records = arrayList != null ? arrayList
				: (ArrayList<Record>) JSONArray.parseArray(sharedPreferences.getString("record", ""), Record.class);
		Record record = records.get(selectNumber);
		// The first part sets the reference values: its slot-0 value and unit, its weight unit as
		// gUnit, and its weight as the starting Sum. Its tag starts the grid chain.
		if(ListViewTag.intValue()==0){
			firstRecord = record;
			firstNumber = record.getNumbers()[0];
			firstUnit = record.getUnits()[0];
			gUnit = record.getUnits()[record.getUnits().length-1];
			gridlist.add(""+record.getTag());
			Sum = record.getNumbers()[record.getNumbers().length-1];
		}else{
			// A later part takes the first part's slot-0 value and unit and gUnit as its weight
			// unit, then has its weight recomputed into both G and G'. This changes the source
			// record in place.
			Double[] weight = record.getNumbers();
			String[] units = record.getUnits();
			units[0] = firstUnit;
			weight[0] = firstNumber;
			units[units.length-1] = gUnit;
			Double calculator = calculatorWeight(record.getTag(), units, weight);
			weight[weight.length - 1] = calculator;
			weight[weight.length - 2] = calculator;
			record.setNumbers(weight);
			record.setUnits(units);
			gridlist.add(""+record.getTag());
		}
		// G' starts equal to G; a stored multiple is applied just below.
		addArray(record);//+1方法
		String operator = record.getOperator();
		String multipleNumber = record.getMultipleNumber();
		if(StringUtils.isNotBlank(operator)&&StringUtils.isNotBlank(multipleNumber)){
			calculatorAnother(record.getNumbers(),operator,Double.parseDouble(multipleNumber));
		}
		// The copy clones the arrays, so the list and reuniteList never share arrays with the
		// source record. copy does not carry the operator fields, so they are set again when both
		// are present.
		Record newCopy = copy(record);
		if(StringUtils.isNotBlank(operator)&&StringUtils.isNotBlank(multipleNumber)){
			newCopy.setOperator(operator);
			newCopy.setMultipleNumber(multipleNumber);
		}
		// The adapter gets this part's index, and setAnother and UpData register this activity, so
		// its callbacks name the part by that index.
		ComplexAdapter adapter = new ComplexAdapter(this, newCopy, ListViewTag);
		adapter.setAnother(this);
		reuniteList.add(newCopy);
		listView.setOnItemClickListener(this);
		// onItemClick reads this tag to find which part was tapped.
		listView.setTag(ListViewTag);
		listView.setAdapter(adapter);
		adapter.UpData(this);
		listViews.add(listView);
		layout.addView(view);
		ListViewTag += 1;
		if (intent == null) Logic();// 弹出输入框
	}

	/**
	 * Copies the listed fields only; operator and multipleNumber are left unset. Each array is
	 * cloned, so slot writes on the copy do not reach the original.
	 */
	public Record copy(Record r){
		Record record = new Record();
		record.setIsdel(r.getIsdel());
		record.setPid(r.getPid());
		record.setGrade(r.getGrade());
		record.setIsRelation(r.getIsRelation());
		record.setListName(r.getListName());
		record.setName(r.getName());
		record.setTag(r.getTag());
		record.setMaterialName(r.getMaterialName());
		record.setNumbers(r.getNumbers().clone());
		record.setUnits(r.getUnits().clone());
		record.setState(r.getState().clone());
		return record;
	}

	/**
	 * 原料末端多一个相同的数补充做添加倍数的功能
	 *
	 * @param record
	 */
	public void addArray(Record record) {
		// Changes the record in place: the last number and unit copy the second-last, and the last
		// row is labelled G'. For example, numbers [7.85, 10, 20, 3.1, 0] become [7.85, 10, 20,
		// 3.1, 3.1].
		Double[] weight = record.getNumbers();// 重量数组
		weight[weight.length - 1] = weight[weight.length - 2];// 重量数组最后一个数字
		String[] units = record.getUnits();// 重量单位数组
		units[units.length - 1] = units[units.length - 2];
		String[] listName = record.getListName();
		listName[listName.length - 1] = "G'";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last row is G', which is never edited directly: tapping it shows its formula, e.g.
		// "G‘ = G" or "G‘ = Gx3". Any other row opens the editor with its name, unit and value
		// under request code 2.
		ClickListviewTag = (Integer) parent.getTag();
		this.position = position;// 接口方法需要的数据源
		Record record = reuniteList.get(ClickListviewTag);
		if(position == record.getListName().length-1){
			String s = "";
			if(StringUtils.isNotBlank(record.getOperator())){
				s = "G‘ = G"+record.getOperator()+record.getMultipleNumber();
			} else s = "G‘ = G";
			showToast(s);
			return;
		}
		String listName = reuniteList.get(ClickListviewTag).getListName()[position];
		double values = reuniteList.get(ClickListviewTag).getNumbers()[position];
		String unit = reuniteList.get(ClickListviewTag).getUnits()[position];
		Intent intent = new Intent();
		intent.putExtra("property", listName);
		intent.putExtra("unit",unit);
		intent.putExtra("num", values + "");
		intent.setClass(this, EditTextActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 with result code 1 carries an edit of the tapped slot. An empty content
		// leaves the slot unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("=====requestCode="+requestCode+"===resultCode="+resultCode);
		if (requestCode == 2 && resultCode == 1) {
			String type = data.getStringExtra("number_unit");
			content = data.getStringExtra("content");
			if("".equals(content)) return;
			// A new number is stored in the slot, then inputNumber carries it through any
			// relations and recalculates the part.
			if ("number".equals(type) || "calcuiator".equals(type)) {
				reuniteList.get(ClickListviewTag).getNumbers()[position] = Double.parseDouble(content);
				inputNumber(ClickListviewTag, position, content,"");// 录入数字方法
			}
			if ("unit".equals(type)) {
				// A unit change converts the stored value, so the physical amount stays the same.
				// For example, 2 in "m" becomes 200 once the unit is "cm". Only updata runs
				// afterwards, so the part's weight is not recomputed.
				Double[] weight = reuniteList.get(ClickListviewTag).getNumbers();
				String unit = reuniteList.get(ClickListviewTag).getUnits()[position];

				Double trans = 0.0;
				if(weight != null){
					// Slot 0 holds density, the last two slots hold the weights G and G' (G' is
					// not edited), and the slots in between are lengths, so each position uses its
					// own conversion.
					if(position == 0){
						trans = density(unit,content,weight[position]);
					}else if(position == weight.length-2){
						trans = weight(unit,content,weight[position]);
					}else {
						trans = Length(unit,content,weight[position]);
					}
				}
				weight[position] = trans;
				reuniteList.get(ClickListviewTag).getUnits()[position] = content;
				updata(ClickListviewTag);
			}
		}
		// Keeps the first picked path and the bitmap that display returns, which
		// saveTwoCalculation later writes to the cache.
		if (requestCode==11 && resultCode != RESULT_CANCELED){
			ArrayList<String> picker_result = data.getStringArrayListExtra("picker_result");
			imageUrl = picker_result.get(0);
			bitmap = ImageLoader.getInstance().display(this,imageUrl,imageView,imageView.getWidth(),imageView.getHeight());
		}
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the cache directory, named after the path's
	 * last segment plus ".jpg". For example, ".../pic.png" becomes "pic.png.jpg". imageUrl then
	 * points at that file whether or not the write worked.
	 */
	public void saveBitmap(Bitmap bm,String path) {
		File cacheDir = getCacheDir();
		String[] ss = path.split("/");
		File myCaptureFile = new File(cacheDir,ss[ss.length-1]+".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		imageUrl = myCaptureFile.getPath();
	}


	/**
	 * 计算重量方法
	 */
	public void calculator(Integer ListTag) {
		// Recomputes the part's weight from its slots, rounds it to six decimals, and writes it
		// into both G and G'. It then reapplies any stored multiple to G' and refreshes the list
		// and the total.
		Record record = reuniteList.get(ListTag);
		Double[] weight = record.getNumbers();
		Double calculator = calculatorWeight(reuniteList.get(ListTag).getTag(),record.getUnits(), weight);
		DecimalFormat f = new DecimalFormat("###.000000", new DecimalFormatSymbols(Locale.US));
		calculator = Double.parseDouble(f.format(calculator));
		reuniteList.get(ListTag).getNumbers()[weight.length - 1] = calculator;
		reuniteList.get(ListTag).getNumbers()[weight.length - 2] = calculator;
		String operator = record.getOperator();
		String multipleNumber = record.getMultipleNumber();
		if(StringUtils.isNotBlank(operator)&&StringUtils.isNotBlank(multipleNumber)){
			calculatorAnother(record.getNumbers(),operator,Double.parseDouble(multipleNumber));
		}
		updata(ListTag);
	}

	/**
	 * 刷新ListView
	 *
	 * @param ListTag
	 */
	public void updata(Integer ListTag) {
		// Refreshes one list from its record and then the total, without recomputing that part's
		// weight.
		ComplexAdapter adapte = (ComplexAdapter) listViews.get(ListTag).getAdapter();// 获取适配器
		adapte.updata(reuniteList.get(ListTag));
		Sum();
	}

	/**
	 * 逻辑判断显示PopupWindow
	 */
	public void Logic() {
		// Opens the operator chooser after each new part; its three buttons route to onClick.
		View contentView = getLayoutInflater().inflate(R.layout.ppw_composite_ab, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);// 设置layout在Bottom显示
		contentView.findViewById(R.id.ppwcab_bt_plus).setOnClickListener(this);
		contentView.findViewById(R.id.ppwcab_bt_reduction).setOnClickListener(this);
		contentView.findViewById(R.id.ppwcab_bt_cancle).setOnClickListener(this);
	}

	/**
	 * 计算总的重量
	 */
	public void Sum() {
		// Each part contributes its last slot, G', converted from its own last unit into gUnit.
		// Parts after the first are added or subtracted by operator i−1. For example, 2 kg − 500 g
		// with gUnit "kg" gives 1.5 and shows "G(x)=1.5kg". With no parts, the previous Sum is
		// kept.
		if (reuniteList.size() == 1) {
			Double kilogram = reuniteList.get(0).getNumbers()[reuniteList.get(0).getNumbers().length - 1];
			Sum = weight(reuniteList.get(0).getUnits()[reuniteList.get(0).getNumbers().length - 1], gUnit,kilogram);//计算返回单位重量
		} else if (reuniteList.size() > 1) {
			// Units are indexed with the numbers array's length, so each record's units and
			// numbers arrays must be the same length.
			Double kilogram = reuniteList.get(0).getNumbers()[reuniteList.get(0).getNumbers().length - 1];
			Sum = weight(reuniteList.get(0).getUnits()[reuniteList.get(0).getNumbers().length - 1], gUnit, kilogram);//计算返回单位重量
			for (int i = 1; i < reuniteList.size(); i++) {
				Double[] weight = reuniteList.get(i).getNumbers();
				double weightConversion = weight(reuniteList.get(i).getUnits()[weight.length - 1], gUnit, weight[weight.length - 1]);
				String logicalOperator = mListLogicalOperator.get(i - 1);
				if ("+".equals(logicalOperator)) Sum += weightConversion;
				if ("-".equals(logicalOperator)) Sum -= weightConversion;
			}
		}
		// The US symbols make the decimal separator a '.' so parseDouble can read it back.
		// DecimalFormat's default HALF_EVEN rounding turns 1.2345678 into 1.234568.
		DecimalFormat f = new DecimalFormat("###.000000", new DecimalFormatSymbols(Locale.US));
		Sum = Double.parseDouble(f.format(Sum));
		mTextViewSum.setText("G(x)=" + format(Sum)+ gUnit);
	}

	/**
	 * 单个零件计算重量方法
	 *
	 * @param tag
	 */
	public Double calculatorWeight(Integer tag, String[] units, Double[] weight) {
		// selectCase is passed as 0 to every shape formula. Each tag reads a fixed number of leading
		// slots, so a record must have at least that many numbers.
		Integer selectCase = 0;
		// Tags 2 and 5 share one formula that also receives the tag. A tag outside 0–11 leaves sum
		// null, and formatting null throws.
		Double sum = null;// 总重量
		// 圆柱体计算
		if (tag == 0) sum = PublicMethod.getInstance().cylinder(units,selectCase,weight[0],weight[1], weight[2], weight[3],null);
		// 立方体
		if (tag == 1) sum = PublicMethod.getInstance().cube(units,selectCase,weight[0], weight[1], weight[2], weight[3], weight[4],null);
		// 新一代圆台
		if (tag == 2 || tag == 5) sum = PublicMethod.getInstance().circular_truncated_cone(this,tag,units,selectCase,weight[0], weight[1], weight[2], weight[3], weight[4],null);
		// 新一代弓形
		if (tag == 3) sum = PublicMethod.getInstance().segment(this,units,selectCase,weight[0], weight[1],weight[2], weight[3],null);
		// 新一代弓形(大)
		if (tag == 4) sum = PublicMethod.getInstance().segment_r(this,units,selectCase,weight[0], weight[1], weight[2], weight[3],null);
		// 四分之一剖圆柱
		if (tag == 6) sum = PublicMethod.getInstance().rounding(this,units,selectCase,weight[0], weight[1], weight[2], weight[3],null);
		// 大圆盘取走小圆盘
		if (tag == 7) sum = PublicMethod.getInstance().disk_concave(this,units,selectCase,weight[0], weight[1], weight[2], weight[3], weight[4],null);
		// 大圆盘加小圆盘
		if (tag == 8) sum = PublicMethod.getInstance().disk_raised(this,units,selectCase,weight[0], weight[1], weight[2], weight[3], weight[4],null);
		// 十字接缸
		if (tag == 9) sum = PublicMethod.getInstance().Orthogonal_cylinder(units,selectCase,weight[0], weight[1], weight[2],null);
		// 虹吸管
		if (tag == 10) sum = PublicMethod.getInstance().siphonate(this,units,selectCase,weight[0], weight[1], weight[2], weight[3],weight[4],null);
		// 圆环
		if (tag == 11) sum = PublicMethod.getInstance().ring(this,units,selectCase,weight[0], weight[1], weight[2], weight[3],weight[4],null);

		DecimalFormat f = new DecimalFormat("###.000000", new DecimalFormatSymbols(Locale.US));
		sum = Double.parseDouble(f.format(sum));
		return sum;
	}

	/**
	 * 页面图标选中逻辑
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Sends the pressed slot 0–3 together with the total, its unit and the first part's
		// record. An unmatched id leaves "select" out.
		Intent intent = new Intent();
		switch (checkedId) {
		case R.id.complex_rb_one:
			intent.putExtra("select", 0);
			break;
		case R.id.complex_rb_two:
			intent.putExtra("select", 1);
			break;
		case R.id.complex_rb_three:
			intent.putExtra("select", 2);
			break;
		case R.id.complex_rb_four:
			intent.putExtra("select", 3);
			break;
		}
		intent.putExtra("G", Sum);
		intent.putExtra("unit",gUnit);
		intent.putExtra("Record",firstRecord);
		// When opened with an intent extra, the result goes out as a broadcast. Otherwise it
		// returns through setResult with code 2. Either way the activity leaves as back does.
		if (this.intent != null) {
			intent.setAction("calculator");
			intent.putExtra("tag","right");
			sendBroadcast(intent);
		} else {
			setResult(2, intent);
		}
		onBackPressed();
	}

	/**
	 * 设置图标在界面
	 *
	 * @param radioButton
	 * @param select
	 */
	public void setImageview(RadioButton radioButton, Integer select) {
		// Sets the icon for a shape index 0–11; any other value leaves the button's background
		// unchanged.
		switch (select) {
		case 0:
			radioButton.setBackgroundResource(R.drawable.cylinder_icon);
			break;
		case 1:
			radioButton.setBackgroundResource(R.drawable.cube_icon);
			break;
		case 2:
			radioButton.setBackgroundResource(R.drawable.circular_icon);
			break;
		case 3:
			radioButton.setBackgroundResource(R.drawable.segment_icon);
			break;
		case 4:
			radioButton.setBackgroundResource(R.drawable.segment_r_icon);
			break;
		case 5:
			radioButton.setBackgroundResource(R.drawable.circular_l_icon);
			break;
		case 6:
			radioButton.setBackgroundResource(R.drawable.rounding_icon);
			break;
		case 7:
			radioButton.setBackgroundResource(R.drawable.disk_raised_icon);
			break;
		case 8:
			radioButton.setBackgroundResource(R.drawable.disk_concave_icon);
			break;
		case 9:
			radioButton.setBackgroundResource(R.drawable.orthogonal_icon);
			break;
		case 10:
			radioButton.setBackgroundResource(R.drawable.siphonate_icon);
			break;
		case 11:
			radioButton.setBackgroundResource(R.drawable.ring_icon);
			break;
		}
	}

	/**
	 * The adapter is created once and keeps a reference to gridlist, so later additions show up
	 * when the grid is re-measured. Each entry takes 85 px (an 80 px column plus 5 px spacing): 5
	 * entries give a 425 × 80 single row.
	 */
	private void setValue() {
		if (mAdapter == null) {
			mAdapter = new HSGridViewAdapter(this, gridlist, isMultiple);
			scrollGridView.setAdapter(mAdapter);
		}
		int size = mAdapter.getCount();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size * 85, 80);
		scrollGridView.setLayoutParams(params); // 重点
		scrollGridView.setColumnWidth(80); // 重点
		scrollGridView.setHorizontalSpacing(5); // 间距
		scrollGridView.setStretchMode(GridView.NO_STRETCH);
		scrollGridView.setNumColumns(size); // 重点
	}

	@Override
	public void Relation(Integer tag, Integer position,Boolean relation) { // 传递关系
		//有关系赋值关系数字
		if(relation != null && relation){
			// tag and position name the source just confirmed, the newest or an older one made
			// pending again. Its current number is fed back through inputNumber, whose updatas
			// gives each of its targets the value and the source's unit.
			inputNumber(tag, position, reuniteList.get(tag).getNumbers()[position]+"", "");
		}
		// Every list and the total are refreshed even when no relation was confirmed.
		allUpdata();
	}

	@Override
	public void onBackPressed() {
		// ContextData holds the relation set outside this screen, so it is cleared to keep the
		// next composite from inheriting it; onCheckedChanged also leaves this way.
		ContextData.setRelationDatas(null);
		if(listViews != null){
			listViews.clear();
		}
		finish();
	}

	/**
	 * 关系更新刷新列表数据，只改变数字不改变重量
	 */
	public void allUpdata() {
		// Shows each record's current values and then the total; no part weight is recomputed
		// here.
		for (int i = 0; i < reuniteList.size(); i++) {
			Record record = reuniteList.get(i);
			ListView LastListView = listViews.get(i);
			ComplexAdapter adapter = (ComplexAdapter) LastListView.getAdapter();// 获取适配器
			adapter.updata(record);
		}
		Sum();
	}

	/**
	 * 关系查询
	 *
	 * @param ListTag
	 * @param p
	 */
	public void findRelation(int ListTag, int p,String num,String unit) {
		// For each relation, an edit of its active cell (ltag, position) goes forward to every
		// passive cell with that passive's operator. An edit of a passive cell writes back into
		// the active cell with the inverse operator. For example, active (0,1), passive (1,2) with
		// "x" 2: active 3 makes passive 6.
		for (int j = 0; j < relationDatas.size(); j++) {
			RelationData relationData = relationDatas.get(j);
			Relation relation = relationData.getRelation();
			int ltag = relation.getListTag();
			int position = relation.getPosition();
			for (PassiveRelation passiveRelation : relationData.getPassiveRelation()) {
				int passiveListTag = passiveRelation.getListTag();
				int passivePosition = passiveRelation.getPosition();
				Double number = passiveRelation.getNumber();
				String operator = passiveRelation.getOperator();
				if (ListTag == ltag && p == position) updatas(num,false,passiveRelation.getOperator(),passiveListTag,passivePosition,ltag,position,number,unit);
				else if (ListTag == passiveListTag && passivePosition == p) updatas(num,true,contraryOperator(operator),passiveListTag,passivePosition,ltag,position,number,unit);
			}
		}
	}

	/**
	 * 输入数字计算
	 *
	 * @param ListTag listviews的tag
	 * @param current 录入数字的位置
	 * @param num     录入的数
	 */
	public void inputNumber(int ListTag, int current,String num,String unit) {
		// Reads the relation set fresh each time. With none, only the edited part is recalculated.
		relationDatas = ContextData.getRelationDatas();
		if(relationDatas == null){
			calculator(ListTag);//先计算当前列表
		}else if(relationDatas.size()==0){
			calculator(ListTag);
		}else if(relationDatas.size()>0){
			boolean isBreak = false;
			// Only the first relation that involves the edited cell is applied; both breaks end
			// the search there.
			for (int i = 0; i < relationDatas.size(); i++) {
				RelationData relationData = relationDatas.get(i);
				Relation relation = relationData.getRelation();
				int ltag = relation.getListTag();
				int position = relation.getPosition();
				// The edited cell is an active cell: its number goes straight to all of its
				// passive cells.
				if (ListTag == ltag && position == current) {
					findRelation(ListTag,current,num,unit);
					isBreak = true;
					break;
				}else {
					for (PassiveRelation passiveRelation : relationData.getPassiveRelation()) { // 所有被动关系列表都遍历
						int listTag = passiveRelation.getListTag();
						int passivePosition = passiveRelation.getPosition();
						// The edited cell is a passive cell: the active value is rebuilt with the
						// inverse operator, then pushed forward to all passives. For example,
						// passive = active x 2 and 10 entered gives active 10 ÷ 2 = 5, and the
						// passive is set back to 5 x 2 = 10.
						if (ListTag == listTag && passivePosition == current) {
							Double number = passiveRelation.getNumber();
							String operator = passiveRelation.getOperator();
							Double startNumber = startNumber(num, contraryOperator(operator), number);
							reuniteList.get(ltag).getNumbers()[position] = startNumber;
							findRelation(ltag,position,startNumber+"",unit);
							isBreak = true;
							break;
						}
					}
				}
				if(isBreak) break;
			}
			// The edited list is recalculated whether or not a relation was matched.
			calculator(ListTag);//然后计算输入的这个条列表
		}
	}

	/**
	 * Applies the operator to the parsed number; an unknown operator gives null, and non-numeric
	 * text throws in parseDouble.
	 */
	public Double startNumber(String num,String operator,double passiveNumber){
		Double sum = null;
		if ("+".equals(operator)) sum = Double.parseDouble(num) + passiveNumber;
		if ("-".equals(operator)) sum = Double.parseDouble(num) - passiveNumber;
		if ("x".equals(operator)) sum = Double.parseDouble(num) * passiveNumber;
		if ("÷".equals(operator)) sum = Double.parseDouble(num) / passiveNumber;
		return sum;
	}

	/**
	 * 更新关系列表
	 *
	 * @param num
	 * @param reverse
	 * @param operator
	 * @param passiveListTag
	 * @param passivePosition
	 * @param ltag
	 * @param position
	 * @param passiveNumber
	 */
	public void updatas(String num, boolean reverse, String operator, Integer passiveListTag, Integer passivePosition, Integer ltag, Integer position, Double passiveNumber, String unit) {
		// Returns early on any missing operator, position or operand, which includes an operator
		// that contraryOperator could not invert.
		if (operator == null || passiveListTag == null || passivePosition == null || passiveNumber == null) return;
		// In unit mode num holds a unit name and only the passive cell's unit is set; otherwise
		// the computed value goes to the target side and that cell takes the source side's unit.
		if("unit".equals(unit)){
			reuniteList.get(passiveListTag).getUnits()[passivePosition] = num;
		}else{
			Double sum = null;
			if ("+".equals(operator)) sum = Double.parseDouble(num) + passiveNumber;
			if ("-".equals(operator)) sum = Double.parseDouble(num) - passiveNumber;
			if ("x".equals(operator)) sum = Double.parseDouble(num) * passiveNumber;
			if ("÷".equals(operator)) sum = Double.parseDouble(num) / passiveNumber;
			// reverse means the passive cell was the source, so the result lands in the active
			// cell; the caller has already inverted the operator.
			if (reverse) {
				reuniteList.get(ltag).getNumbers()[position] = sum;
				String units = reuniteList.get(passiveListTag).getUnits()[passivePosition];
				reuniteList.get(ltag).getUnits()[position] = units;
			}else {
				reuniteList.get(passiveListTag).getNumbers()[passivePosition] = sum;
				String units = reuniteList.get(ltag).getUnits()[position];
				reuniteList.get(passiveListTag).getUnits()[passivePosition] = units;
			}
		}
		// Both parts are recalculated because either side may have changed.
		calculator(ltag);//先计算当前列表
		calculator(passiveListTag);//然后计算输入的这个条列表
	}

	/**
	 * Inverts +/- and x/÷; any other operator returns null.
	 */
	public String contraryOperator(String operator) {
		String s = null;
		if ("+".equals(operator)) s = "-";
		if ("-".equals(operator)) s = "+";
		if ("x".equals(operator)) s = "÷";
		if ("÷".equals(operator)) s = "x";
		return s;
	}

	/**
	 * 录入两个物体运算生成的零件
	 */
	public void saveTwoCalculation(String complex_name, String unit, double sum) {
		// Saved composites are kept newest first as a JSON list under "Complex". A blank name
		// becomes "零件" plus the count after saving, e.g. two saved gives "零件3".
		SharedPreferences complex = getSharedPreferences("calculator", Context.MODE_PRIVATE);
		String Save_Complex = complex.getString("Complex", "");
		ArrayList<Complex> listhint = null;
		if (!"".equals(Save_Complex)) {
			listhint = (ArrayList<Complex>) JSONArray.parseArray(Save_Complex, Complex.class);
		} else {
			listhint = new ArrayList<>();
		}
		Complex mComplex = new Complex();

		if (StringUtils.isNotBlank(complex_name)) {
			mComplex.setName(complex_name);
		} else {
			mComplex.setName("零件" + (listhint.size() + 1));
		}

		// With a picked bitmap, the image is first copied into the cache and imageUrl is repointed
		// at that copy, so the saved path is the cached file.
		if (bitmap!=null && StringUtils.isNotBlank(imageUrl)){
			saveBitmap(bitmap,imageUrl);
		}

		mComplex.setGridlist(gridlist);
		mComplex.setUnit(unit);
		mComplex.setIsSave("0");
		mComplex.setNumber(sum);
		mComplex.setForm("0");
		mComplex.setRelationDatas(relationDatas);// 把生成这个零件需要执行的关系逻辑保存起来
		// These live lists are serialized to JSON at once, so later edits on this screen do not
		// change the saved entry.
		mComplex.setRecords(reuniteList);
		mComplex.setImageUri(imageUrl);
		mComplex.setmListLogicalOperator(mListLogicalOperator);
		listhint.add(0, mComplex);
		String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(listhint);
		complex.edit().putString("Complex", jsonString).apply();
		Toast.makeText(CompositeActivity.this,getResources().getString(R.string.save_hint),Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps up to six decimals with trailing zeros dropped, e.g. 1234.5000 gives "1234.5" and 3
	 * gives "3.0". For exponent form only the part before "E" is rounded: 1.5E-7 stays "1.5E-7".
	 */
	public String format(double sum) {
		double aDouble = 0.0;
		String trans = sum+"";
		String[] split = trans.split("E");
		DecimalFormat decimalFormat = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
		if(split.length == 2){
			aDouble = Double.parseDouble(decimalFormat.format(Double.parseDouble(split[0])));
			return aDouble+"E"+split[1];
		}else {
			aDouble = Double.parseDouble(decimalFormat.format(sum));
		}
		return ""+aDouble;
	}

	/**
	 * 密度转换
	 * @param nowUnit
	 * @param targetUnit
	 * @param number
	 * @return
	 */
	public double density(String nowUnit,String targetUnit,Double number){
		// Only kg/m³ and g/cm³ are converted, a factor of 1000 between them: 7850 kg/m³ gives 7.85
		// g/cm³. Any other unit passes the number through.
		double density = number;
		if(nowUnit.equals(targetUnit)) return number;
		if("kg/m³".equals(nowUnit)) density = number/1000;
		if("g/cm³".equals(nowUnit)) density = number*1000;
		return density;
	}

	/**
	 * 重量转换
	 * @param nowUnit
	 * @param targetUnit
	 * @param number
	 * @return
	 */
	public double weight(String nowUnit,String targetUnit,Double number){
		// Covers kg, g, "Ib" and t, at 2.2046226 "Ib" per kg. For example, 3 t to "Ib" gives 3 ×
		// 1000 × 2.2046226 = 6613.8678. Unknown pairs return the number unchanged.
		double weight = number;

		if(nowUnit.equals(targetUnit)) weight = number;
		if("kg".equals(nowUnit)){
			if("g".equals(targetUnit)) weight = number*1000;
			if("Ib".equals(targetUnit)) weight = number*2.2046226;
			if("t".equals(targetUnit)) weight = number/1000;
		}
		if("g".equals(nowUnit)){
			if("kg".equals(targetUnit)) weight = number/1000;
			if("Ib".equals(targetUnit)) weight = (number/1000)*2.2046226;
			if("t".equals(targetUnit)) weight = (number/1000)/1000;
		}
		if("Ib".equals(nowUnit)){
			if("kg".equals(targetUnit)) weight = number/2.2046226;
			if("g".equals(targetUnit)) weight = (number*1000)/2.2046226;
			if("t".equals(targetUnit)) weight = (number/2.2046226)/1000;
		}
		if("t".equals(nowUnit)){
			if("kg".equals(targetUnit)) weight = number*1000;
			if("g".equals(targetUnit)) weight = number*1000*1000;
			if("Ib".equals(targetUnit)) weight = number*1000*2.2046226;
		}
		return weight;
	}

	/**
	 * 长度转换
	 * @param nowUnit
	 * @param targetUnit
	 * @param number
	 * @return
	 */
	public double Length(String nowUnit,String targetUnit,Double number){
		// Covers m, cm, mm and in, at 39.3700787 in per m. For example, 254 mm to in gives 0.254 ×
		// 39.3700787 ≈ 10.0. Unknown pairs return the number unchanged.
		double length = number;
		if(nowUnit.equals(targetUnit)) return length;
		if("m".equals(nowUnit)){
			if("cm".equals(targetUnit)) length = number*100;
			if("mm".equals(targetUnit)) length = number*1000;
			if("in".equals(targetUnit)) length = number*39.3700787;
		}
		if("cm".equals(nowUnit)){
			if("m".equals(targetUnit)) length = number/100;
			if("mm".equals(targetUnit)) length = number*10;
			if("in".equals(targetUnit)) length = (number/100)*39.3700787;
		}
		if("mm".equals(nowUnit)){
			if("m".equals(targetUnit)) length = number/1000;
			if("cm".equals(targetUnit)) length = number/10;
			if("in".equals(targetUnit)) length = (number/1000)*39.3700787;
		}
		if("in".equals(nowUnit)){
			if("m".equals(targetUnit)) length = number/39.3700787;
			if("cm".equals(targetUnit)) length = (number/39.3700787)*100;
			if("mm".equals(targetUnit)) length = (number/39.3700787)*1000;
		}
		return length;
	}

	@Override
	public void Another(final Integer tag,Integer position) {
		// 99 is the adapter's signal to clear the multiple; the part is then recalculated, so G'
		// and the total follow.
		if(position == 99){
			reuniteList.get(tag).setOperator(null);
			reuniteList.get(tag).setMultipleNumber(null);
			calculator(tag);
		}else {
			// Saves the target part and row so the determine button in onClick knows which part
			// gets the multiple.
			ClickListviewTag = tag;
			this.position = position;
			showAnother();
		}
	}

	/**
	 * Each opening starts from "+" and "0", in line with the hint and the preview text set below;
	 * the chosen values reach onClick through Operator and multipleNumber.
	 */
	public void showAnother(){
		View contentView = getLayoutInflater().inflate(R.layout.ppw_composite_another, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);// 设置layout在Bottom显示
		contentView.findViewById(R.id.ppwc_another_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.ppwc_another_determine).setOnClickListener(this);
		Operator = "+";
		multipleNumber = 0 + "";

		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.ppwc_another_radiogroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Changing the operator resets the default multiple to 0, or to 1 for ÷, so the
				// hint always shows a no-change value for that operator.
				multipleNumber = 0 + "";
				mEditTextAnother.setHint(multipleNumber);
				switch (checkedId) {
				case R.id.ppwc_another_plus:
					Operator = "+";
					updataTextViewAnother(mTextViewAnother,Operator,multipleNumber);
					break;
				case R.id.ppwcab_another_reduction:
					Operator = "-";
					updataTextViewAnother(mTextViewAnother,Operator,multipleNumber);
					break;
				case R.id.ppwc_another_take:
					Operator = "x";
					updataTextViewAnother(mTextViewAnother,Operator,multipleNumber);
					break;
				case R.id.ppwc_another_proportio:
					Operator = "÷";
					multipleNumber = 1+"";
					mEditTextAnother.setHint(multipleNumber);
					updataTextViewAnother(mTextViewAnother,Operator,multipleNumber);
					break;
				}
			}
		});
		mEditTextAnother = (EditText) contentView.findViewById(R.id.ppwc_another_edit);
		mEditTextAnother.setHint(0+"");
		mTextViewAnother =  (TextView) contentView.findViewById(R.id.ppwc_another_tv);
		mTextViewAnother.setText("G' = G+0");
		// The shared textWatcher is attached to the field created for this opening.
		mEditTextAnother.addTextChangedListener(textWatcher);
	}

	/**
	 * Builds the preview from the operator and multiple, e.g. "x" and "3" give "G' = Gx3".
	 */
	public void updataTextViewAnother(TextView mTextViewAnother,String Operator, String multipleNumber) {
		mTextViewAnother.setText("G' = G"+Operator+multipleNumber);
	}

	/**
	 * Shows imageUrl full screen; tapping the image closes it.
	 */
	public void showPop(String uri){
		View contentView = getLayoutInflater().inflate(R.layout.pop_imageview, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);// 设置layout在Bottom显示
		ImageView iv = (ImageView) contentView.findViewById(R.id.pop_iv);
		ImageLoader.getInstance().display(this,imageUrl,iv,iv.getWidth(),iv.getHeight());
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Full-screen text popup used for the G' formula; a tap anywhere on it closes it.
	 */
	public void showToast(String s) {
		View contentView = getLayoutInflater().inflate(R.layout.toast, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);// 设置layout在Bottom显示
		TextView tv = (TextView) contentView.findViewById(R.id.toast_text);
		tv.setText(s);
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	private void isHideKeyboard() {}
}
