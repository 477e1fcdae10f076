/*
 * Drives the main weight-calculator screen. The user picks one of four configured shapes with a
 * radio group and fills list rows for density, dimensions and weight; once all but one row hold a
 * value, the missing one is computed through PublicMethod. Per-shape state lives in the parallel
 * arrays listName, units, numbers and state, which getProperty rebuilds on each shape change while
 * carrying density and weight values and units across. Values come back from child screens through
 * onActivityResult, keyed by request codes 1 to 5, and from a broadcast receiver that handles
 * reselection, side-menu records and popup-driven edits. When every row is filled, a popup asks
 * which row to recompute and setData writes it, and finished panels are saved as JSON records in
 * shared preferences.
 */
package com.miletor.calculator.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.miletor.calculator.R;
import com.miletor.calculator.adapter.MainListViewAdapter;
import com.miletor.calculator.adapter.PopupwindowAdapter;
import com.miletor.calculator.fragment.LeftFragment;
import com.miletor.calculator.fragment.RightFragment;
import com.miletor.calculator.modle.Record;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;
import com.miletor.calculator.util.PublicMethod;
import com.miletor.calculator.util.StartApplication;
import com.slidingmenu.lib.SlidingMenu;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;

/**
 * 计算首页
 *
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, RightFragment.Transfer {
    private RadioGroup radioGroup;
    /**
     * The first four buttons show the shapes whose codes are in graphs[0..3]; RadioButton_five
     * opens CustomizationActivity instead of selecting a shape.
     */
    private RadioButton RadioButton_one, RadioButton_two, RadioButton_three, RadioButton_four, RadioButton_five;
    /**
     * Position 0 of this list is the header topview, so item positions run one higher than array
     * indexes.
     */
    private ListView mListView;
    /**
     * Created on the first getProperty call; later shape changes push new arrays into it through
     * selectGraphical.
     */
    private MainListViewAdapter adapter;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long mkeyTime;
    private FragmentManager manager;
    /**
     * Two-sided menu: LeftFragment is the primary menu and RightFragment the secondary one, and
     * RightFragment is given this menu when it is built.
     */
    private SlidingMenu menu;
    private RightFragment rightFragment;
    private TextView mTextView_left;
    /**
     * Clicking it runs the main_right_tv branch of onClick, which validates the panel and calls
     * saveRecord.
     */
    private ImageView mTextView_right;
    /**
     * Grade and material texts are cleared whenever density is overwritten by a typed or computed
     * value, because they no longer describe it.
     */
    private TextView mTextView_name;
    private TextView mTextView_modle;
    private EditText mEditText_name;

    //计算面板数据
    private String[] listName;
    /**
     * Row values parallel to listName: index 0 is density, length-2 is weight and length-1 is the
     * result slot, which getProperty fills with 999; null means the row is empty.
     */
    private Double[] numbers;
    /**
     * Unit text per row, parallel to numbers; the unit converters read entries 0 and length-2 and
     * onActivityResult rewrites them.
     */
    private String[] units;
    /**
     * Holds -1 for the density, weight and result rows and 0 elsewhere; it is only stored into
     * saved records.
     */
    private int[] state;
    //内容
    private String content;
    //位置
    private Integer positions;
    //弹窗图形位置
    private Integer popPositions;
    //弹窗
    private PopupWindow popupWindow;
    //表头
    private View topview;


    //等级id名称
    private String pId, pName, materialName;

    //点击弹窗列表下标
    private Integer selectedPart = null;

    //重复
    private boolean isRepetition = false;

    /**
     * Weight returned by the composite screen, used as the weight passed to getProperty and Reset;
     * the clear button resets it to null.
     */
    private Double G = null;
    /**
     * Weight unit carried into row length-2 whenever getProperty rebuilds the arrays.
     */
    private String Gunit = null;
    //广播接收
    private BroadcastReceiver receiver;
    /**
     * Index 0..3 of the last chosen shape button; Reset compares against it, and a return from
     * customization re-checks it.
     */
    private Integer checkedIndex = 0;
    /**
     * Set false by setData during truncated-cone re-edits, which blocks saveRecord until
     * calculator or the numeric broadcast sets it true again.
     */
    private boolean isSave = true;//是否保存

    //密度重新选择
    private String density, densityUnit;
    /**
     * One-shot flag raised by the "select" broadcast so getProperty uses g and gUnit for the
     * weight row; cleared by item clicks, returning screens, calculator and customization.
     */
    private boolean Reunit = false;
    /**
     * Weight from the "select" broadcast; getProperty reads this field through this.g because its
     * own parameter has the same name.
     */
    private Double g;
    private String gUnit;

    //图形配置
    private String graphical;
    /**
     * Shape codes from the "graph" preference, one per shape button; at least four integer entries
     * are needed.
     */
    private String[] graphs;
    /**
     * Current shape code 0..11, which selects the row labels in getProperty and the formula in
     * calculator and setData.
     */
    private Integer graph;

    //切换图形时是否清空零件名
    private boolean clearNameOnCheck = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks views up by id.
        setContentView(R.layout.main);
        initView();
        //==============权限==========
        checkPermission();
    }

    /**
     * 初始化
     */
    public void initView() {
        StartApplication.finishAll();
        StartApplication.addActivity(this);
        // Shape configuration is a comma-separated list of codes such as "0,1,2,3", whose first
        // four entries are bound to the four shape buttons.
        SharedPreferences sp = getSharedPreferences("calculator", MODE_PRIVATE);
        graphical = sp.getString("graph", "");
        graphs = graphical.split(",");
        // The first code is the starting shape; init gives RadioButton_one the same code's icon.
        graph = Integer.parseInt(graphs[0]);

        manager = getSupportFragmentManager();
        menu = new SlidingMenu(this);
        //==================================
        rightFragment = new RightFragment(menu, "MainActivity");
        rightFragment.Transfer(this);
        //===============================
        settingMenu(new LeftFragment(), rightFragment);
        init();
        // Messages are told apart by the "tag" extra: "select" reselects, "right" restores a
        // side-menu record, and any other non-empty tag except "del" is a number.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tagk = intent.getStringExtra("tag");
                //======重新选择=====
                if ("select".equals(tagk)) {
                    // Stores the new weight and unit in g and gUnit and raises Reunit so the next
                    // getProperty writes them into the weight row; Reset then re-checks the button
                    // at index select and rebuilds.
                    int select = intent.getIntExtra("select", 0);
                    g = intent.getDoubleExtra("G", 0);
                    gUnit = intent.getStringExtra("unit");
                    Reunit = true;
                    Reset(select, G);

                    //--------------------------
                } else if ("right".equals(tagk)) {
                    // A record picked in the side menu is handled exactly like a composite-screen
                    // result with request and result code 2, after which the menu is closed.
                    onActivityResult(2, 2, intent);
                    menu.toggle();
                    System.out.println("=============侧滑返回=");

                    //-----------------------
                } else if (!("del".equals(tagk)) && !("".equals(tagk)) && (graph == 2 || graph == 5)) {
                    Double d = Double.parseDouble(tagk);
                    //DecimalFormat---java字符串格式化
                    DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                    d = Double.parseDouble(df.format(d));
                    //设置
                    if (popPositions == 0) {
                        numbers[2] = d;
                    }
                    if (popPositions == 1) {
                        numbers[1] = d;
                    }
                    // Refreshes the list with the adapter's current result colour and the last
                    // edited row.
                    adapter.setData_Number(numbers, adapter.getColor_Result(), positions);
                    isSave = true;
                }
            }
        };

        //==================百度统计========
        baiduInit();

    }

    /**
     * 百度统计
     */
    public void baiduInit() {
        //百度统计===================================
        //判断是否为智能手表
        boolean isWear = getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
        // The watch flag and manufacturer are only logged and change no setting below.
        Log.e("TEST", "isWear: " + isWear); // true if a watch
        Log.e("TEAT", "manufacturer: " + android.os.Build.MANUFACTURER);//手机品牌
        // Configures the StatService SDK before onResume and onPause report page starts and ends.
        StatService.setAppChannel(this, "RepleceWithYourChannel", true);
        StatService.setSessionTimeOut(30);//设置session切换时间间隔-----
        StatService.setOn(this, 1);//异常崩溃日志上报
        StatService.setLogSenderDelayed(0);//设置日志发送延时
        StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);//发送策略
        StatService.setDebugOn(true);//调试模式。
        //------------------------------------------------------------
        StatService.getSdkVersion(); // 获取统计SDK版本
        //百度统计===================================
    }

    /**
     * 侧滑设置
     */
    public void settingMenu(Fragment leftFragment, Fragment rightFragment) {
        // LEFT_RIGHT enables both the primary layout set by setMenu and the secondary one set by
        // setSecondaryMenu.
        menu.setMode(SlidingMenu.LEFT_RIGHT);//设置左右侧滑
        //设置菜单视图
        menu.setMenu(R.layout.menu);
        menu.setSecondaryMenu(R.layout.menu_right);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//全屏均可滑动
        // Screen metrics size the menu. Division happens before multiplication, so a width of 1080
        // px gives 1080/3*2 = 720 and 1000 px gives 333*2 = 666.
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        menu.setShadowWidth(100);//侧滑阴影大小
        menu.setBehindOffset(100);// 展开后，菜单距离右侧的宽度
        menu.setFadeDegree(0.4f);// 设置SlidingMenu菜单背景的颜色渐变程度  0-1渐变从深到浅
        menu.setBehindWidth(dm.widthPixels / 3 * 2);
        // Replaces the shadow width of 100 set above with the same two-thirds width.
        menu.setShadowWidth(dm.widthPixels / 3 * 2);
        menu.setBehindScrollScale(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        // Each fragment is placed by its own transaction; commit schedules each one rather than
        // running it at once.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        FragmentTransaction fragmentTransaction2 = manager.beginTransaction();
        fragmentTransaction.replace(R.id.container, leftFragment).commit();
        fragmentTransaction2.replace(R.id.menu_right, rightFragment).commit();
    }

    /**
     * 初始化
     */
    public void init() {
        mTextView_left = findViewById(R.id.main_left_tv);
        mTextView_left.setOnClickListener(this);
        mTextView_right = findViewById(R.id.main_right_tv);
        mTextView_right.setOnClickListener(this);
        getResources().getConfiguration().locale.getLanguage();
        radioGroup = findViewById(R.id.main_rg);
        radioGroup.setFocusable(true);
        RadioButton_one = findViewById(R.id.main_rb_one);
        RadioButton_two = findViewById(R.id.main_rb_two);
        RadioButton_three = findViewById(R.id.main_rb_three);
        RadioButton_four = findViewById(R.id.main_rb_four);
        RadioButton_five = findViewById(R.id.main_rb_five);
        RadioButton_five.setBackgroundResource(R.drawable.add_icon);//自定义图标

        // Gives each shape button the icon of its configured code, using the same numbering as
        // getProperty's shape codes.
        select(RadioButton_one, Integer.parseInt(graphs[0]));
        select(RadioButton_two, Integer.parseInt(graphs[1]));
        select(RadioButton_three, Integer.parseInt(graphs[2]));
        select(RadioButton_four, Integer.parseInt(graphs[3]));

        mListView = findViewById(R.id.main_list);
        // Header with part name, grade and material; getProperty adds it to the list once, before
        // setting the adapter.
        topview = getLayoutInflater().inflate(R.layout.main_lv_topview, null);
        radioGroup.setOnCheckedChangeListener(this);
        mEditText_name = topview.findViewById(R.id.main_topview_ed);//零件
        mTextView_name = topview.findViewById(R.id.main_topview_name);//等级
        mTextView_modle = topview.findViewById(R.id.main_topview_modle);//材料
        mTextView_name.setOnClickListener(this);
        mTextView_modle.setOnClickListener(this);


        View query = findViewById(R.id.main_bt_complex);
        query.setOnClickListener(this);
        View clean = findViewById(R.id.main_bt_empty);
        clean.setOnClickListener(this);
        View web = findViewById(R.id.main_bt_query);
        web.setOnClickListener(this);

        // Builds the first panel and the adapter. G is still null, so the weight row starts empty;
        // mListView and topview must already exist.
        getProperty(graph, "", G);
        // Starts the news-count request; its reply may change the left button's icon.
        isNewNews();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearNameOnCheck is a one-shot flag. Reset lowers it when switching to a different
        // button so a restored part name survives this callback, and it is raised again right
        // after.
        if (clearNameOnCheck) {
            mEditText_name.setText("");
        }
        clearNameOnCheck = true;
        switch (checkedId) {
            case R.id.main_rb_one:
                // Each case maps the button to its configured shape code, records its index 0..3,
                // and rebuilds the panel with G as the weight.
                graph = Integer.parseInt(graphs[0]);
                checkedIndex = 0;
                getProperty(graph, "", G);
                break;
            case R.id.main_rb_two:
                graph = Integer.parseInt(graphs[1]);
                checkedIndex = 1;
                getProperty(graph, "", G);
                break;
            case R.id.main_rb_three:
                graph = Integer.parseInt(graphs[2]);
                checkedIndex = 2;
                getProperty(graph, "", G);
                break;
            case R.id.main_rb_four:
                graph = Integer.parseInt(graphs[3]);
                checkedIndex = 3;
                getProperty(graph, "", G);
                break;
            case R.id.main_rb_five:
                //调到设置
                Intent intent = new Intent();
                intent.setClass(this, CustomizationActivity.class);
                startActivityForResult(intent, 5);
                numbers = null;
                units = null;
                Reunit = false;
                density = "";
                break;
        }
        // Any shape change ends the truncated-cone re-edit mode that calculator enables.
        isRepetition = false;
    }

    /**
     * 计算面板点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Reunit = false;
        // The header sits at list position 0, so tapping position 3 edits array index 2.
        positions = position - 1;
        Intent intent = new Intent();
        // String concatenation turns an empty row into the text "null", which is what
        // EditTextActivity receives.
        String number = numbers[positions] + "";
        String unit = units[positions];
        intent.putExtra("num", number);
        intent.putExtra("property", listName[positions]);
        intent.putExtra("unit", unit);
        intent.setClass(this, EditTextActivity.class);
        // The edit screen answers with request and result code 1, handled in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 根据图形加载计算面板
     */
    public void getProperty(Integer graphType, String tag, Double g) {

        // Captures the current density unit (row 0) and weight unit (row length-2) before the
        // arrays are replaced, so both carry over to the new shape.
        if (units != null) {
            densityUnit = units[0];
            Gunit = units[units.length - 2];
        }
        if (numbers != null) {
            // An empty density row becomes the text "null", which the parse step below skips. The
            // old weight value overrides the g argument.
            density = numbers[0] + "";
            g = numbers[numbers.length - 2];
        }

        // Shape codes 0 to 11 pick labels and units from string-array resources; codes 3 and 4
        // share one unit list, as do codes 2 and 5.
        if (graphType == 0) {
            listName = getResources().getStringArray(R.array.cylinder);
            units = getResources().getStringArray(R.array.cylinder_unit);
        }
        if (graphType == 1) {
            listName = getResources().getStringArray(R.array.cube);
            units = getResources().getStringArray(R.array.cube_unit);
        }
        if (graphType == 2) {
            listName = getResources().getStringArray(R.array.circular_truncated_cone);
            units = getResources().getStringArray(R.array.circular_truncated_cone_unit);
        }
        if (graphType == 3) {
            listName = getResources().getStringArray(R.array.segment);
            units = getResources().getStringArray(R.array.segment_unit);
        }
        if (graphType == 4) {
            listName = getResources().getStringArray(R.array.segment_r);
            units = getResources().getStringArray(R.array.segment_unit);
        }
        if (graphType == 5) {
            listName = getResources().getStringArray(R.array.circular_truncated_l);
            units = getResources().getStringArray(R.array.circular_truncated_cone_unit);
        }
        if (graphType == 6) {
            listName = getResources().getStringArray(R.array.rounding);
            units = getResources().getStringArray(R.array.rounding_unit);
        }
        if (graphType == 7) {
            listName = getResources().getStringArray(R.array.disk_concave);
            units = getResources().getStringArray(R.array.disk_concave_unit);
        }
        if (graphType == 8) {
            listName = getResources().getStringArray(R.array.disk_raised);
            units = getResources().getStringArray(R.array.disk_raised_unit);
        }
        if (graphType == 9) {
            listName = getResources().getStringArray(R.array.Orthogonal_cylinder);
            units = getResources().getStringArray(R.array.Orthogonal_cylinder_unit);
        }
        if (graphType == 10) {
            listName = getResources().getStringArray(R.array.siphonate);
            units = getResources().getStringArray(R.array.siphonate_unit);
        }
        if (graphType == 11) {
            listName = getResources().getStringArray(R.array.ring);
            units = getResources().getStringArray(R.array.ring_unit);
        }
        // Tag "del" comes from the clear button: all carried values and the part name are dropped.
        if ("del".equals(tag)) {
            Gunit = null;
            density = null;
            densityUnit = null;
            mEditText_name.setText("");
        }
        // New arrays start empty except for the weight row and a 999 placeholder in the result
        // row; with six labels, state becomes {-1,0,0,0,-1,-1}.
        numbers = new Double[listName.length];
        state = new int[listName.length];
        state[0] = -1;
        state[listName.length - 1] = -1;
        state[listName.length - 2] = -1;
        numbers[listName.length - 2] = g;

        // Carried values are written back. For example, leaving a shape whose row 0 held 7.85 in
        // g/cm³ gives density "7.85", which is parsed back into row 0 with unit g/cm³.
        if (Gunit != null && !"".equals(Gunit)) {
            units[numbers.length - 2] = Gunit;
        }
        if (density != null && !"".equals(density)) {
            if (!"null".equals(density)) {
                numbers[0] = Double.parseDouble(density);
            }
        }
        if (densityUnit != null && !"".equals(densityUnit)) {
            units[0] = densityUnit;
        }
        // A pending reselection from the "select" broadcast overrides the weight row with the
        // fields g and gUnit, not with the argument.
        if (Reunit && gUnit != null && this.g != null) {
            units[numbers.length - 2] = gUnit;
            numbers[listName.length - 2] = this.g;
        }
        numbers[listName.length - 1] = 999d;
        // On the first call the header is added before setAdapter, and item clicks are routed to
        // onItemClick.
        if (adapter == null) {
            adapter = new MainListViewAdapter(this, listName, units, numbers, graph);
            mListView.addHeaderView(topview);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(this);
        } else {
            adapter.selectGraphical(listName, units, numbers, graph);
        }
    }

    /**
     * 跳转页面返回参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen cancels a pending weight reselection.
        Reunit = false;
        //内容
        if (requestCode == 1 && resultCode == 1) {
            String tag = data.getStringExtra("number_unit");
            content = data.getStringExtra("content");
            if ("".equals(content)) {
                return;
            }
            // Both tag values, compared exactly as written, deliver a numeric value for the row at
            // positions.
            if ("number".equals(tag) || "calcuiator".equals(tag)) {
                // For shapes 2 and 5, once a full solution has set isRepetition, editing row 3 or
                // 4 shows the popup instead of storing the value; setData later reads content.
                if ((graph == 2 || graph == 5) && (positions == 3 || positions == 4) && isRepetition == true) {
                    // Row 3 may only be lowered: with 40 stored, entering 40 or 50 shows the hint
                    // and aborts, while entering 35 continues to the popup.
                    if (positions == 3 && numbers[3] <= Double.parseDouble(content)) {
                        Toast.makeText(this, getResources().getString(R.string.hint_circular_truncated), Toast.LENGTH_LONG).show();
                        return;
                    }
                    //设置
                    showPopWindow(PublicMethod.getInstance().select(graph, positions));
                } else {
                    // A typed density drops the grade and material behind the previous density,
                    // and is kept in density for carry-over.
                    if (positions == 0) {
                        pId = "";
                        pName = "";
                        mTextView_name.setText(pName);
                        materialName = "";
                        mTextView_modle.setText(materialName);
                        density = content;
                    }
                    numbers[positions] = Double.parseDouble(content);
                    calculator();
                }
            }
            // Tag "unit" converts the row's existing value before the new unit is stored. For
            // example, 7850 in kg/m³ switched to g/cm³ becomes 7.85.
            if ("unit".equals(tag)) {
                //============密度===================
                if (numbers[positions] != null) {
                    if (positions == 0) {
                        Double number = density(units[positions], content, numbers[positions]);
                        numbers[positions] = number;
                    } else if (positions == adapter.getCount() - 1) {
                        Double number = weight(units[positions], content, numbers[positions]);
                        numbers[positions] = number;
                    } else {
                        Double number = Length(units[positions], content, numbers[positions]);
                        numbers[positions] = number;
                    }
                    adapter.setData_Number(numbers, null, null);
                }
                //=============================
                units[positions] = content;
                adapter.setData_Unit(units, positions);
            }
        }
        //复合
        if (requestCode == 2 && resultCode == 2) {
            // Code 2 restores a saved record. Its arrays replace the current ones, and the weight
            // row is overwritten with the returned G and unit.
            int index = data.getIntExtra("select", 0);
            G = data.getDoubleExtra("G", 0);
            Gunit = data.getStringExtra("unit");
            Record record = (Record) data.getSerializableExtra("Record");
            mTextView_name.setText(record.getGrade());
            mTextView_modle.setText(record.getMaterialName());
            mEditText_name.setText(record.getName());
            pId = record.getPid();
            numbers = record.getNumbers();
            units = record.getUnits();
            units[units.length - 2] = Gunit;
            numbers[numbers.length - 2] = G;
            // Reset re-checks the record's shape button and rebuilds through getProperty, which
            // carries the restored density and weight values and units into the new arrays.
            Reset(index, G);
        }
        //等级
        if (requestCode == 3 && resultCode == 3) {
            // Code 3 is a grade pick: the material text is cleared and density is reset to 0 until
            // a material is chosen.
            pId = data.getStringExtra("pId");
            pName = data.getStringExtra("pName");
            mTextView_name.setText(pName);
            mTextView_modle.setText("");
            numbers[0] = 0d;
            adapter.setData_Number(numbers, null, null);
        }
        //型号
        if (requestCode == 4 && resultCode == 4) {
            // Code 4 is a material pick. The density is scaled by 1000 when row 0 is in kg/m³,
            // e.g. 7.85 becomes 7850.0, and the scaled text is kept for carry-over.
            density = data.getStringExtra("density");
            if ("kg/m³".equals(units[0])) {
                numbers[0] = Double.parseDouble(density) * 1000;
                density = Double.parseDouble(density) * 1000 + "";
            } else {
                numbers[0] = Double.parseDouble(density);
            }
            String type = data.getStringExtra("type");
            if ("1".equals(type)) {
                mTextView_name.setText("");
            }
            String groupName = data.getStringExtra("groupName");
            mTextView_name.setText(groupName);
            materialName = data.getStringExtra("materialName");
            mTextView_modle.setText(materialName);
            adapter.setData_Number(numbers, null, null);
            // Marks density as the last edited row, so calculator and any popup treat it as the
            // input just changed.
            positions = 0;
            calculator();
        }
        //自定义
        if (requestCode == 5 && resultCode == 5) {
            // Code 5 returns from customization. RadioButton_five is checked at this point, so
            // checking the stored button fires onCheckedChanged and rebuilds the panel.
            switch (checkedIndex) {
                case 0:
                    RadioButton_one.setChecked(true);
                    break;
                case 1:
                    RadioButton_two.setChecked(true);
                    break;
                case 2:
                    RadioButton_three.setChecked(true);
                    break;
                case 3:
                    RadioButton_four.setChecked(true);
                    break;
            }
        }
    }

    /**
     * 重设图形
     *
     * @param index
     */
    public void Reset(int index, Double g) {
        // Checking the button that is already checked fires no change callback, so the one-shot
        // flag is lowered only when the index differs; otherwise it would stay down and skip
        // clearing on the next manual switch.
        if (checkedIndex != index) {
            clearNameOnCheck = false;
        }

        // Each case checks the button, which may already rebuild through onCheckedChanged, then
        // rebuilds again with g as the weight; indexes outside 0..3 change nothing.
        switch (index) {
            case 0:
                RadioButton_one.setChecked(true);
                graph = Integer.parseInt(graphs[0]);
                getProperty(graph, "", g);
                break;
            case 1:
                RadioButton_two.setChecked(true);
                graph = Integer.parseInt(graphs[1]);
                getProperty(graph, "", g);
                break;
            case 2:
                RadioButton_three.setChecked(true);
                graph = Integer.parseInt(graphs[2]);
                getProperty(graph, "", g);
                break;
            case 3:
                RadioButton_four.setChecked(true);
                graph = Integer.parseInt(graphs[3]);
                getProperty(graph, "", g);
                break;
        }
    }

    /**
     * 监听点击
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_topview_name:
                //等级
                intent.setClass(this, MaterialNameActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.main_topview_modle:
                //材料型号
                intent.setClass(this, ModelSelectActivity.class);
                // The material picker gets the current grade id, which is null after clearing and
                // empty after a typed or computed density.
                intent.putExtra("pId", pId);
                startActivityForResult(intent, 4);
                break;
            case R.id.main_right_tv:
                //保存计算结果记录
                for (int i = 0; i < listName.length - 2; i++) {
                    if (numbers[i] == null) {
                        Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (i == listName.length - 3) {
                        saveRecord();
                    }
                }
                break;
            case R.id.main_left_tv:
                menu.showMenu();
                break;
            case R.id.main_bt_complex:
                //复合
                SharedPreferences sp = getSharedPreferences("calculator", MODE_PRIVATE);
                String json = sp.getString("record", "");
                if ("".equals(json)) {
                    Toast.makeText(this, "暂没有形状用于计算", Toast.LENGTH_LONG).show();
                    return;
                }
                intent.setClass(this, CompositeActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.main_bt_query:
                //查询
                intent.putExtra("url", HttpUtil.HOST + "/suanliaoqi/admin//inventory/getAllInventorysByTrademarkName.slh?trademarkName=");
                intent.putExtra("title", getResources().getString(R.string.query));
                intent.setClass(this, QueryWebActivity.class);
                startActivity(intent);
                break;
            case R.id.main_bt_empty:
                //清空
                isRepetition = false;
                pId = null;
                pName = "";
                materialName = "";
                density = "";
                G = null;
                Reunit = false;
                mTextView_name.setText(pName);
                mTextView_modle.setText(materialName);
                units = null;
                numbers = null;
                getProperty(graph, "del", G);
                break;
        }
    }

    /**
     * 计算面板计算
     */
    public void calculator() {
        // Counts filled rows among all rows except the result row. The local positions keeps the
        // last empty index and shadows the field that holds the last edited row.
        Reunit = false;
        isSave = true;
        Double count = null;
        Integer positions = null;
        int cout = 0;
        for (int i = 0; i < listName.length - 1; i++) {
            if (numbers[i] != null) {
                cout++;
            } else {
                positions = i;
            }
        }
        // Exactly one empty row means the shape formula computes it. With six labels, rows 0..4
        // are counted, and four filled gives cout 4 = 6-2.
        if (cout == listName.length - 2) {
            if (graph == 0) {
                count = PublicMethod.getInstance().cylinder(units, null, numbers[0], numbers[1], numbers[2], numbers[3], null);
            }
            if (graph == 1) {
                count = PublicMethod.getInstance().cube(units, null, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], null);
            }
            if (graph == 2 || graph == 5) {
                count = PublicMethod.getInstance().circular_truncated_cone(this, graph, units, null, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], null);
                // Records that shapes 2 and 5 have a full solution, which routes later edits of
                // rows 3 and 4 through the popup.
                isRepetition = true;
            }
            if (graph == 3) {
                count = PublicMethod.getInstance().segment(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], null);
            }
            if (graph == 4) {
                count = PublicMethod.getInstance().segment_r(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], null);
            }
            if (graph == 6) {
                count = PublicMethod.getInstance().rounding(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], null);
            }
            if (graph == 7) {
                count = PublicMethod.getInstance().disk_concave(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], null);
            }
            if (graph == 8) {
                count = PublicMethod.getInstance().disk_raised(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], null);
            }
            if (graph == 9) {
                count = PublicMethod.getInstance().Orthogonal_cylinder(units, null, numbers[0], numbers[1], numbers[2], null);
            }
            if (graph == 10) {
                count = PublicMethod.getInstance().siphonate(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], null);
            }
            if (graph == 11) {
                count = PublicMethod.getInstance().ring(this, units, null, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], null);
            }
            // A NaN formula result is shown as 0.
            if (Double.isNaN(count)) {
                count = 0d;
            }
            // A computed density no longer matches the chosen grade and material, so both are
            // cleared.
            if (positions == 0) {
                mTextView_name.setText("");
                mTextView_modle.setText("");
                pId = "";
            }
            numbers[positions] = count;
            adapter.setData_Number(numbers, positions, this.positions);
        } else if (cout != listName.length - 1) {
            adapter.setData_Number(numbers, positions, this.positions);
        }//只差一空

        // All rows filled, e.g. cout 5 with six labels: PublicMethod.select lists candidate rows
        // to recompute for the edited row, and a null list leaves the values as entered.
        if (cout == listName.length - 1) {
            String[] sells = PublicMethod.getInstance().select(graph, this.positions);
            if (sells == null) {
                return;
            }

            showPopWindow(sells);
        }

    }

    //弹窗数据点击
    private void showPopWindow(String[] sells) {
        // The popup is sized at three times the ContextData width and height and shown anchored to
        // the bottom of the screen.
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ContextData.getWidth() * 3);
        popupWindow.setHeight(ContextData.getHeight() * 3);
        View view = getLayoutInflater().inflate(R.layout.popupwindow, null);
        Button button = view.findViewById(R.id.p_bt);
        button.setAlpha(0.5f);
        ListView listView = view.findViewById(R.id.p_listview);
        listView.setAlpha(0.9f);
        popupWindow.setContentView(view);//菜单视图
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        listView.setAdapter(new PopupwindowAdapter(this, sells));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // popPositions keeps the tapped index for setData and the numeric broadcast;
                // selectedPart becomes the listName index whose label equals the tapped text,
                // which is the row to recompute.
                popupWindow.dismiss();
                popPositions = position;
                String name = sells[position];
                for (int i = 0; i < listName.length; i++) {
                    if (listName[i].equals(name)) {
                        selectedPart = i;
                        break;
                    }
                }
                setData(graph);
            }
        });
    }

    /**
     * 赋值
     *
     * @param sell 图形
     */
    private void setData(Integer sell) {
        // Recomputes row selectedPart from the other rows, passing the last edited row and the
        // target row to the shape formula.
        Double d = null;
        if (sell == 0) {
            d = PublicMethod.getInstance().cylinder(units, positions, numbers[0], numbers[1], numbers[2], numbers[3], selectedPart);
            System.out.println("");
        }
        if (sell == 1) {
            d = PublicMethod.getInstance().cube(units, positions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
        }
        if (sell == 2 || sell == 5) {
            // For shapes 2 and 5 after a full solution, editing row 3 solves with the new content
            // and forces row 4 as the target; saving stays blocked until calculator or the numeric
            // broadcast runs.
            if (positions == 3 && isRepetition == true) {
                d = PublicMethod.getInstance().circular_truncated(this, sell, units, popPositions, numbers[0], numbers[1], numbers[2], numbers[3], Double.parseDouble(content));
                selectedPart = 4;
                numbers[positions] = Double.parseDouble(content);
                isSave = false;
            } else if (positions == 4 && isRepetition == true && popPositions < 2) {
                d = PublicMethod.getInstance().circular_g(this, sell, units, popPositions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], Double.parseDouble(content));
                if (d == null) {
                    return;
                }
                selectedPart = 3;
                numbers[positions] = Double.parseDouble(content);
                isSave = false;
            } else if (positions == 4 && isRepetition == true && popPositions == 2) {
                // Popup choice 2 stores the new row-4 value and recomputes density in row 0.
                selectedPart = 0;
                numbers[positions] = Double.parseDouble(content);
                d = PublicMethod.getInstance().circular_truncated_cone(this, sell, units, popPositions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
            } else {
                d = PublicMethod.getInstance().circular_truncated_cone(this, sell, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
            }
        }
        if (sell == 3) {
            d = PublicMethod.getInstance().segment(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], selectedPart);
        }
        if (sell == 4) {
            d = PublicMethod.getInstance().segment_r(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], selectedPart);
        }
        if (sell == 6) {
            d = PublicMethod.getInstance().rounding(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], selectedPart);
        }
        if (sell == 7) {
            d = PublicMethod.getInstance().disk_concave(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
        }
        if (sell == 8) {
            d = PublicMethod.getInstance().disk_raised(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
        }
        if (sell == 9) {
            d = PublicMethod.getInstance().Orthogonal_cylinder(units, positions, numbers[0], numbers[1], numbers[2], selectedPart);
        }
        if (sell == 10) {
            d = PublicMethod.getInstance().siphonate(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
        }
        if (sell == 11) {
            d = PublicMethod.getInstance().ring(this, units, positions, numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], selectedPart);
        }
        // NaN is shown as 0; choosing density as the target also clears grade and material.
        if (Double.isNaN(d)) {
            d = 0d;
        }
        if (selectedPart == 0) {
            pId = "";
            mTextView_name.setText("");
            mTextView_modle.setText("");
        }
        numbers[selectedPart] = d;
        adapter.setData_Number(numbers, selectedPart, positions);
        // Cleared so that the next popup selection starts fresh.
        selectedPart = null;
    }

    /**
     * 保存记录
     */
    public void saveRecord() {
        // Saving is skipped while a truncated-cone re-edit has cleared isSave.
        if (!isSave) {
            return;
        }
        String name = mEditText_name.getText().toString();
        pName = mTextView_name.getText().toString();
        materialName = mTextView_modle.getText().toString();
        SharedPreferences sp = getSharedPreferences("calculator", MODE_PRIVATE);
        String json = sp.getString("record", "");
        ArrayList<Record> records = new ArrayList<>();
        // Records are kept newest first. When more than 20 exist, the last one is dropped before
        // adding, so the list settles at 21: a list of 20 grows to 21, and a list of 21 drops to
        // 20, then returns to 21.
        if (!"".equals(json)) {
            records = (ArrayList<Record>) JSONArray.parseArray(json, Record.class);
            if (records.size() > 20) {
                records.remove(records.size() - 1);
            }
        }
        Record record = new Record();
        record.setTag(graph);
        record.setListName(listName);
        record.setUnits(units);
        record.setState(state);
        record.setPid(pId);
        record.setIsdel(0);
        record.setIsRepetition(isRepetition);
        record.setNumbers(numbers);
        // Empty text or the literal "null" leaves grade, material or name unset.
        if (StringUtils.isNotEmpty(pName) && !pName.equals("null")) record.setGrade(pName);
        if (StringUtils.isNotEmpty(materialName) && !materialName.equals("null"))
            record.setMaterialName(materialName);
        if (StringUtils.isNotEmpty(name) && !name.equals("null")) {
            record.setName(name);
        } else {
            // An unnamed part gets a numbered default from the record count plus one; for example,
            // 5 stored records give number 6.
            name = "零件" + (records.size() + 1);
            record.setName(name);
        }
        records.add(0, record);
        json = JSONObject.toJSONString(records);

        SharedPreferences.Editor editor = getSharedPreferences("calculator", MODE_PRIVATE).edit();
        editor.putString("record", json);
        // commit writes synchronously, so the saved list is in place before the toast shows.
        editor.commit();
        Toast.makeText(this, getResources().getString(R.string.save_hint), Toast.LENGTH_SHORT).show();
    }

    public void select(RadioButton r, int index) {
        // Maps a shape code to its button icon; codes outside 0..11 leave the background
        // unchanged.
        switch (index) {
            case 0:
                r.setBackgroundResource(R.drawable.cylinder);
                break;
            case 1:
                r.setBackgroundResource(R.drawable.cube);
                break;
            case 2:
                r.setBackgroundResource(R.drawable.circular);
                break;
            case 3:
                r.setBackgroundResource(R.drawable.segment);
                break;
            case 4:
                r.setBackgroundResource(R.drawable.segment_r);
                break;
            case 5:
                r.setBackgroundResource(R.drawable.circular_l);
                break;
            case 6:
                r.setBackgroundResource(R.drawable.rounding);
                break;
            case 7:
                r.setBackgroundResource(R.drawable.disk_raised);
                break;
            case 8:
                r.setBackgroundResource(R.drawable.disk_concave);
                break;
            case 9:
                r.setBackgroundResource(R.drawable.orthogonal);
                break;
            case 10:
                r.setBackgroundResource(R.drawable.siphonate);
                break;
            case 11:
                r.setBackgroundResource(R.drawable.ring);
                break;
        }
    }

    /**
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open side menu and does nothing more.
            if (menu.isMenuShowing()) {
                menu.toggle();
                return true;
            }
            // Presses less than 2000 ms apart finish the activity and end the process; presses
            // 2500 ms apart only show the hint again and restart the timer.
            if ((System.currentTimeMillis() - mkeyTime) > 2000) {
                mkeyTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.System_exit), Toast.LENGTH_LONG).show();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 密度转换
     *
     * @param fromUnit 原单位
     * @param toUnit 新单位
     * @param value 密度
     * @return
     */
    public double density(String fromUnit, String toUnit, Double value) {
        double converted;
        converted = value;
        // Only kg/m³ and g/cm³ are converted, and any other source unit returns the value
        // unchanged; for example, 7850 kg/m³ to g/cm³ gives 7.85.
        if (fromUnit.equals(toUnit)) {
            return converted;
        }
        if ("kg/m³".equals(fromUnit)) {
            converted = value / 1000;
        }
        if ("g/cm³".equals(fromUnit)) {
            converted = value * 1000;
        }
        return converted;
    }

    /**
     * 重量转换
     *
     * @param fromUnit 原单位
     * @param toUnit 新单位
     * @param value 重量
     * @return
     */
    public double weight(String fromUnit, String toUnit, Double value) {
        double converted;
        converted = value;
        // Pairs among kg, g, Ib and t convert through factors of 1000 and 2.2046226 per kg, and
        // unlisted units return the input; for example, 2 t to Ib is 2*1000*2.2046226 = 4409.2452.
        if (fromUnit.equals(toUnit)) {
            converted = value;
        }
        if ("kg".equals(fromUnit)) {
            if ("g".equals(toUnit)) {
                converted = value * 1000;
            }
            if ("Ib".equals(toUnit)) {
                //1公斤=2.2046226磅
                converted = value * 2.2046226;
            }
            if ("t".equals(toUnit)) {
                //1公斤=0.001吨  除1000
                converted = value / 1000;
            }
        }
        if ("g".equals(fromUnit)) {
            if ("kg".equals(toUnit)) {
                //1000g=1kg   除1000
                converted = value / 1000;
            }
            if ("Ib".equals(toUnit)) {
                converted = (value / 1000) * 2.2046226;
            }
            if ("t".equals(toUnit)) {
                converted = ((value / 1000) / 1000);
            }
        }
        if ("Ib".equals(fromUnit)) {
            if ("kg".equals(toUnit)) {
                converted = (value / 2.2046226);
            }
            if ("g".equals(toUnit)) {
                converted = (value / 2.2046226) * 1000;
            }
            if ("t".equals(toUnit)) {
                converted = (value / 2.2046226) / 1000;
            }
        }
        if ("t".equals(fromUnit)) {
            if ("kg".equals(toUnit)) {
                converted = value * 1000;
            }
            if ("g".equals(toUnit)) {
                converted = value * 1000 * 1000;
            }
            if ("Ib".equals(toUnit)) {
                converted = value * 1000 * 2.2046226;
            }
        }
        return converted;
    }

    /**
     * 长度转换
     *
     * @param fromUnit 原单位
     * @param toUnit 新单位
     * @param value 长度
     * @return
     */
    public double Length(String fromUnit, String toUnit, Double value) {
        double converted;
        converted = value;
        // Converts among m, cm, mm and in using 39.3700787 in per m, and unlisted units return the
        // input; for example, 254 mm to in is 0.254*39.3700787, about 10.
        if (fromUnit.equals(toUnit)) {
            return converted;
        }
        if ("m".equals(fromUnit)) {
            if ("cm".equals(toUnit)) {
                converted = value * 100;
            }
            if ("mm".equals(toUnit)) {
                converted = value * 1000;
            }
            if ("in".equals(toUnit)) {
                converted = value * 39.3700787;
            }
        }
        if ("cm".equals(fromUnit)) {
            if ("m".equals(toUnit)) {
                converted = value / 100;
            }
            if ("mm".equals(toUnit)) {
                converted = value * 10;
            }
            if ("in".equals(toUnit)) {
                converted = (value / 100) * 39.3700787;
            }
        }
        if ("mm".equals(fromUnit)) {
            if ("m".equals(toUnit)) {
                converted = value / 1000;
            }
            if ("cm".equals(toUnit)) {
                converted = value / 10;
            }
            if ("in".equals(toUnit)) {
                converted = (value / 1000) * 39.3700787;
            }
        }
        if ("in".equals(fromUnit)) {
            if ("m".equals(toUnit)) {
                converted = (value / 39.3700787);
            }
            if ("cm".equals(toUnit)) {
                converted = (value / 39.3700787) * 100;
            }
            if ("mm".equals(toUnit)) {
                converted = (value / 39.3700787) * 1000;
            }
        }
        return converted;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //------------------广播-----------
        // Registered once and kept while the screens that send it cover this one; released in onDestroy.
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with the action "calculator" reach the receiver built in initView.
        filter.addAction("calculator");
        // From Android 13 the receiver is registered as not exported; on older versions, only
        // senders that hold the package's C2D_MESSAGE permission can deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
        }
        //=============================
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 是否有新闻更新
     */
    public void isNewNews() {
        RequestParams params = new RequestParams();
        // Fetches the total content count and stores it as isNewsTemporary.
        HttpUtil.get("/getAllContentCounts.slh", params, new HttpUtil.JsonReplyHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                try {
                    Integer count = Integer.valueOf(response.get("result") + "");
                    SharedPreferences.Editor editor = getSharedPreferences("calculator", MODE_PRIVATE).edit();
                    editor.putInt("isNewsTemporary", count);
                    editor.apply();
                    int isNews = getSharedPreferences("calculator", MODE_PRIVATE).getInt("isNews", 0);
                    // A count different from the stored isNews value (0 when unset) switches the
                    // left button to the news icon.
                    if (count != isNews) {
                        mTextView_left.setBackgroundResource(R.drawable.news_icon);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                // The failure toast is posted through a Handler bound to the current thread's
                // looper.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.Network_failure), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void Position(Integer position) {
        ArrayList<Record> data = rightFragment.getData();
        // Only records whose shape code matches one of the four configured codes are restored; any
        // other record shows a hint.
        Integer tag = data.get(position).getTag();
        if (tag == Integer.parseInt(graphs[0]) || tag == Integer.parseInt(graphs[1])
                || tag == Integer.parseInt(graphs[2]) || tag == Integer.parseInt(graphs[3])) {
            Record record = data.get(position);
            // Checking a different button fires onCheckedChanged, which clears the part name and
            // rebuilds the arrays; the record's arrays are assigned afterwards, so they replace
            // that rebuild.
            if (tag == Integer.parseInt(graphs[0])) {
                RadioButton_one.setChecked(true);
            }
            if (tag == Integer.parseInt(graphs[1])) {
                RadioButton_two.setChecked(true);
            }
            if (tag == Integer.parseInt(graphs[2])) {
                RadioButton_three.setChecked(true);
            }
            if (tag == Integer.parseInt(graphs[3])) {
                RadioButton_four.setChecked(true);
            }
            numbers = record.getNumbers();
            units = record.getUnits();
            listName = record.getListName();
            pId = record.getPid();
            pName = record.getGrade();
            materialName = record.getMaterialName();
            isRepetition = record.getIsRepetition();
            String name = record.getName();
            // Grade and material are shown only when both are present; otherwise both texts are
            // cleared.
            if (pName != null && materialName != null) {
                mTextView_name.setText(pName);
                mTextView_modle.setText(materialName);
            } else {
                mTextView_name.setText("");
                mTextView_modle.setText("");
            }
            if (name != null) {
                mEditText_name.setText(name);
            } else {
                mEditText_name.setText("");
            }
            // The adapter gets the record's own labels, units and values, with its tag as the
            // shape code.
            adapter.selectGraphical(listName, units, numbers, tag);
        } else {
            Toast.makeText(this, getResources().getString(R.string.main_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //百度统计===================================
        StatService.onResume(this);//页面start
        //百度统计===================================
    }

    @Override
    public void onPause() {
        super.onPause();
        //百度统计===================================
        StatService.onPause(this);//页面end
        //百度统计===================================
    }

    /**
     * All of these are requested together, with request code 1, when any one is not yet granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public void checkPermission() {
        // targetSdkVersion stays 0 if the package lookup fails, which skips the runtime request.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //android 6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            // Runtime requests apply only when both the device and the target SDK are 23 or
            // higher.
            if (!checkPermissionAllGranted(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
    }

    /**
     * 检查是否全部授权
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
        }
    }
}
