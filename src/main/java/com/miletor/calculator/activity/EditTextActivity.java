/*
 * Input screen for one value of the property passed in the "property" extra, offering three
 * keyboards on one grid: plain digits, a calculator and a unit list, picked with a radio group.
 * The grid's data array and the number_unit mode decide how onItemClick reads each position. str
 * holds the text being built and mirrors the display. firstOperand, secondOperand and operator
 * hold a pending calculator step that calc, applyOperator and function resolve. onClick returns
 * the display text or the chosen unit to the caller with result code 1.
 */
package com.miletor.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miletor.calculator.R;
import com.miletor.calculator.adapter.GalleryAdapter;
import com.miletor.calculator.util.StartApplication;

import org.apache.commons.lang.StringUtils;

public class EditTextActivity extends Activity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    private TextView mTextView_type, mTextView_number;
    private RadioGroup mRadioGroup;
    private GridView mGridView;
    private LayoutInflater inflater;
    /**
     * number_unit is the mode string and must match the literals tested in onItemClick and
     * onClick, including the spelling "calcuiator".
     */
    private String str = "", property, unit, number_unit = "number";
    private Button mButton_input_finish;
    /**
     * Operands of the pending calculator step; they are reset to 0 whenever a step is completed or
     * cleared.
     */
    private double firstOperand = 0, secondOperand = 0;
    /**
     * The operator codes are 1 to 4 for add, subtract, multiply and divide, 7 to 9 for tangent,
     * sine and cosine, and 10 for power; null means no step is pending. calculator_gv_position is
     * the last accepted grid position and unitpos the chosen unit position, with 99 meaning none.
     */
    private Integer operator, calculator_gv_position = 99, unitpos = 99;
    private GalleryAdapter gv_Adapter;
    private String[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edittextfragment);
        StartApplication.addActivity(this);
        Intent intent = getIntent();
        property = intent.getStringExtra("property");
        str = intent.getStringExtra("num");
        unit = intent.getStringExtra("unit");
        // The caller may pass the text "null" for an empty value, which becomes an empty input.
        if ("null".equals(str)) {
            str = "";
        }
        init();
        mRadioGroup.setOnCheckedChangeListener(this);
        mTextView_type.setText(property);
    }

    public void init() {
        inflater = getLayoutInflater();
        mGridView = (GridView) findViewById(R.id.ef_gv);
        mRadioGroup = (RadioGroup) findViewById(R.id.input_rg);
        mButton_input_finish = (Button) findViewById(R.id.ef_input_save);
        mButton_input_finish.setAlpha(0.9f);
        mTextView_type = (TextView) findViewById(R.id.ef_tv_type);
        mTextView_number = (TextView) findViewById(R.id.ef_tv_number);
        mTextView_number.setText(str);
        init_View_Number();
    }

    public void init_View_Number() {
        data = getResources().getStringArray(R.array.number);
        gv_Adapter = new GalleryAdapter(EditTextActivity.this, data, "number", unit);
        mGridView.setAdapter(gv_Adapter);
        mGridView.setOnItemClickListener(this);
        mButton_input_finish.setOnClickListener(this);
        // data is read back from the adapter after construction, so later index lookups use the
        // adapter's array.
        data = gv_Adapter.getData();
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A unit picked on the unit tab is forgotten on every tab switch, so onClick returns an
        // empty unit unless one is picked again.
        unitpos = 99;
        switch (checkedId) {
            case R.id.ef_rb_number:
                mGridView.setNumColumns(3);
                data = getResources().getStringArray(R.array.number);
                number_unit = "number";
                gv_Adapter.setData(data, number_unit, unit);
                break;
            case R.id.ef_rb_calculator:
                mGridView.setNumColumns(4);
                data = getResources().getStringArray(R.array.calculator);
                number_unit = "calcuiator";
                gv_Adapter.setData(data, number_unit, unit);
                mTextView_number.setText(str);
                break;
            case R.id.ef_rb_unit:
                mGridView.setNumColumns(3);
                // The unit list follows the property: weight units for "G", density units for "ρ",
                // none for "β", and length units otherwise.
                if ("G".equals(property)) {
                    data = getResources().getStringArray(R.array.unit_weight);
                } else if ("ρ".equals(property)) {
                    data = getResources().getStringArray(R.array.unit_density);
                } else if ("β".equals(property)) {
                    data = new String[]{};
                } else {
                    data = getResources().getStringArray(R.array.unit_length);
                }
                number_unit = "unit";
                gv_Adapter.setData(data, number_unit, unit);
                break;
            default:
                break;
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 输入的是数字
        //过滤错误的数据
        if ("number".equals(number_unit) && calculator_gv_position == 10 && position == 10) {
            // In number mode position 10 is the decimal point, and a second press in a row is
            // ignored.
            return;
        }
        if ("number".equals(number_unit)) {
            // calculator_gv_position is 99 only before the first accepted press in any mode, so
            // the first key replaces the value passed in instead of appending to it.
            if (calculator_gv_position == 99) {
                str = "";
                mTextView_number.setText(str);
            }
            if (position == 10) {
                //2.如果已经存在一个小数点，则不可在输入一个小数点
                if (str.split("\\.").length == 2) {
                    return;
                }
                //3.如果没有点中个位的数字，则直接输入小数点，在小数点的前面加上零
                if ("".equals(str)) {
                    str = "0";
                    mTextView_number.setText(str);
                }
            }
            // A repeated position 9 key is refused after a lone "0", so "0" cannot become "00".
            if (calculator_gv_position == 9 && position == 9) {
                if (isNumeric(str) && str.split("\\.").length != 2 && Double.parseDouble(str) != 0) {
                    str = mTextView_number.getText() + data[position];
                    mTextView_number.setText(str);
                    return;
                } else if ("0".equals(str)) {
                    return;
                }
            }
            // Position 11 deletes the last character and does nothing on an empty str.
            if (position == 11) {
                // 1.如果按下的是删除按钮，删除最后一位
                if (str != null && !"".equals(str)) {
                    if (str.length() == 1) {
                        str = "";
                        mTextView_number.setText(str);
                    } else {
                        str = str.substring(0, str.length() - 1);
                        mTextView_number.setText(str);
                    }
                }
            } else {
                str += data[position];
                mTextView_number.setText(str);
            }
        }
        // 输入的是计算器
        if ("calcuiator".equals(number_unit)) {

            //输入是小数点
            if (position == 14) {
                //2.如果已经存在一个小数点，则不可在输入一个小数点
                if (str.split("\\.").length == 2) {
                    return;
                }
                //3.如果没有点中个位的数字，则直接输入小数点，在小数点的前面加上零
                if ("".equals(str)) {
                    str = "0";
                }
            }
            if (calculator_gv_position == 12 && position == 12) {
                if (isNumeric(str) && str.split("\\.").length != 2 && Double.parseDouble(str) != 0) {
                    str = mTextView_number.getText() + data[position];
                    mTextView_number.setText(str);
                    return;
                } else if ("0".equals(str)) {
                    return;
                }
            }

            // In calculator mode position 14 is the decimal point; two in a row are ignored, and a
            // second point in a number that already has one is refused above.
            if (calculator_gv_position == 14 && position == 14) {
                return;
            }
            // 输入的是清除按钮
            if (position == 3) {
                // Position 3 clears both the text and any pending step.
                str = "";
                firstOperand = 0;
                secondOperand = 0;
                operator = null;
                mTextView_number.setText(str);
            }
            // 加减乘除：已有运算符时先算出前面的结果，再记下新的运算符
            if (position == 7 || position == 11 || position == 15 || position == 19) {

                // 函数还没开始计算就按下加减乘除中的一个操作数时
                if (operator != null && (operator == 7 || operator == 8 || operator == 9 || operator == 10)) {
                    Toast.makeText(EditTextActivity.this, "输入错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 判断 值是否为null 或 空字符串 ""

                if (operator != null) {
                    // With an operator pending, the display becomes the second operand and the
                    // result becomes firstOperand. For example, 2, +, 3, × leaves firstOperand 5.0
                    // and operator 3. The display text must parse as a number here.
                    secondOperand = Double.parseDouble(mTextView_number.getText().toString());
                    applyOperator();
                    logic(position);
                }

                else {
                    // Without a pending step, the typed number becomes firstOperand and str is
                    // cleared for the next operand; non-numeric text makes the press do nothing.
                    if (!isNumeric(str)) {
                        return;
                    } else {
                        firstOperand = Double.parseDouble(str);
                        str = "";
                    }
                }
                // logic maps the pressed position to an operator code from 1 to 4.
                logic(position);

            }
            // 输入数字或小数点
            if (position == 0 || position == 1 || position == 2 || position == 4 || position == 5 || position == 6
                    || position == 8 || position == 9 || position == 10 || position == 12 || position == 14) {
                // After "=" (23) or a root (20, 21) a new digit starts a fresh number instead of
                // appending to the result.
                if (calculator_gv_position == 23 || calculator_gv_position == 20 || calculator_gv_position == 21) {
                    str = "";
                    mTextView_number.setText(str);
                }
                str += data[position];
                mTextView_number.setText(str);
            }
            // Position 23 is equals and does nothing without a pending operator.
            if (position == 23) {
                if (operator != null) {
                    // 输入的是三角函数按钮
                    if (operator == 7 || operator == 8 || operator == 9) {
                        // A text whose prefix was cut (by "←", or by a digit after "=") holds no angle to compute.
                        String substring = str.length() >= 3 && Character.isLetter(str.charAt(2))
                                ? str.substring(3, str.length()) : "";
                        // The angle goes to Math.tan, Math.sin or Math.cos, which take radians.
                        if (isNumeric(substring)) {
                            secondOperand = Double.parseDouble(substring);
                            function();
                        }
                        return;
                    } else if (operator != 10) {
                        if (!"".equals(str) && operator != null) {
                            secondOperand = Double.parseDouble(str);
                        }
                    }
                    // calc formats results with "" + double, so for example 1 / 0 gives
                    // "Infinity", which isNumeric rejects when saving.
                    calc();
                }
            }
            if (position == 22) {
                // Backspace (22) right after equals is ignored, so a result cannot be trimmed.
                if (calculator_gv_position == 23) {
                    return;
                }
                if (str.length() > 0) {
                    str = str.substring(0, str.length() - 1);
                }
                mTextView_number.setText(str);
            }

            // Positions 20 and 21 take the square and cube root of the current text, and 18 starts
            // a power. All three are refused while a trig function is pending; otherwise they drop
            // any pending arithmetic step.
            if (position == 21 || position == 20 || position == 18) {
                // 函数还没开始计算就按下加减乘除中的一个操作数时
                if (operator != null && (operator == 7 || operator == 8 || operator == 9)) {
                    return;
                }else{
                    firstOperand = 0;
                    secondOperand = 0;
                    operator = null;
                }
                if (position == 20) {
                    // Zero and non-numeric text are left unchanged. A negative value gives "NaN"
                    // from Math.sqrt, which isNumeric rejects on save.
                    if (isNumeric(str) && Double.parseDouble(str) != 0) {
                        //开方
                        str = "" + Math.sqrt(Double.parseDouble(str));
                    }
                } else if (position == 21) {
                    // Math.pow with a fractional exponent returns NaN for a negative base, so a
                    // negative input also ends as "NaN".
                    if (isNumeric(str) && Double.parseDouble(str) != 0) {
                        //开立方
                        str = "" + Math.pow(Double.parseDouble(str), 0.3333333333333333);
                    }
                } else {
                    if (str != null && !"".equals(str)) {
                        if (position == 18) {
                            // Power records the base in firstOperand and appends the label at
                            // position 18. The exponent is typed after it and split out by calc on
                            // equals.
                            if (isNumeric(str)) {
                                firstOperand = Double.parseDouble(str);
                                operator = 10;
                                str += data[position];
                            } else {
                                str = "";
                                mTextView_number.setText(str);
                            }
                        }
                    }
                }
                mTextView_number.setText(str);
            }
            // 函数
            if (position == 13 || position == 16 || position == 17) {
                // Positions 13, 16 and 17 replace the text with the function label and set
                // operator 7, 8 or 9. Digits typed next are appended after the label and read back
                // on equals.
                if (position == 13) {
                    str = data[13];
                    operator = 7;
                }
                if (position == 16) {
                    str = data[16];
                    operator = 8;
                }
                if (position == 17) {
                    str = data[17];
                    operator = 9;
                }
                mTextView_number.setText(str);
            }
        }

        //输入的是计量单位
        if ("unit".equals(number_unit)) {

            // In unit mode a tap only marks data[position] as the selected unit in the adapter;
            // the value is returned on save.
            gv_Adapter.setData(data, number_unit, data[position]);
        }

        // Reached only when no early return fired, so a refused press does not count as the
        // previous key.
        calculator_gv_position = position;
        if ("unit".equals(number_unit)) {
            unitpos = position;
        }
    }

    /**
     * 确定按钮响应
     */
    public void onClick(View v) {
        // Unit mode returns without checking which button was pressed, and the content is the
        // chosen unit or an empty string.
        if ("unit".equals(number_unit)) {
            Intent intent = new Intent();
            intent.putExtra("number_unit", number_unit);
            if (unitpos != 99) {
                intent.putExtra("content", data[unitpos]);
            } else {
                intent.putExtra("content", "");
            }
            setResult(1, intent);
            finish();
            return;
        }

        if (v.getId() == R.id.ef_input_save) {
            // Number and calculator results must be finite numbers, so "NaN", "Infinity" and texts
            // still holding a function label or power sign are refused.
            String result = mTextView_number.getText().toString();
            //1.如果是数字/计算器
            if ("number".equals(number_unit) || "calcuiator".equals(number_unit)) {
                //判断用户输入的数字是否合法
                if (!isNumeric(result)) {
                    Toast.makeText(EditTextActivity.this, "您输入的数字不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            //通过Intent传值。
            Intent intent = new Intent();
            intent.putExtra("number_unit", number_unit);
            intent.putExtra("content", result);
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Must be called only with a non-null operator, because the switch unboxes it. It handles
     * codes 1 to 6 and 10, with codes 5 and 6 working on str itself, then resets the pending step
     * and shows str.
     */
    public void calc() {
        switch (operator) {

            case 1:
                // 加
                str = "" + (firstOperand + secondOperand);
                break;
            case 2:
                // 减
                str = "" + (firstOperand - secondOperand);
                break;
            case 3:
                // 乘
                str = "" + (firstOperand * secondOperand);
                break;
            case 4:
                // 除
                str = "" + (firstOperand / secondOperand);
                break;
            case 5:
                // 开平方
                str = "" + Math.sqrt(Double.parseDouble(str));
                break;
            case 6:
                // 开立方
                str = "" + Math.pow(Double.parseDouble(str), 0.3333333333333333);
                break;
            case 10:// 乘方
                // For example, "2∧3" splits into "2" and "3" and gives "8.0". Anything other than
                // exactly two numeric parts shows an error and keeps str.
                String[] split = str.split("∧");
                if (split.length == 2) {
                    boolean frist = isNumeric(split[0]);
                    boolean last = isNumeric(split[1]);
                    if (frist && last) {
                        str = "" + Math.pow(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.input_erorr), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.input_erorr), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        firstOperand = 0;
        secondOperand = 0;
        operator = null;
        mTextView_number.setText(str);

    }

    /**
     * Resolves a pending 1 to 4 step for chaining: the result moves into firstOperand and str is
     * cleared for the next operand, whereas calc leaves the result in str.
     */
    public void applyOperator() {
        switch (operator) {
            case 1:
                // 加
                str = "" + (firstOperand + secondOperand);
                break;
            case 2:
                // 减
                str = "" + (firstOperand - secondOperand);
                break;
            case 3:
                // 乘
                str = "" + (firstOperand * secondOperand);
                break;
            case 4:
                // 除
                str = "" + (firstOperand / secondOperand);
                break;
            default:
                break;
        }
        // Parses str back into a number, so the result must be parsable; "Infinity" from a
        // division by zero parses and carries on.
        firstOperand = Double.parseDouble(str);
        secondOperand = 0;
        str = "";
        operator = null;
    }

    /**
     * 接收到的是加减乘除中的哪个符号
     */

    public void logic(Integer logic) {
        // 加号
        if (logic == 7) {
            // Positions other than 7, 11, 15 and 19 leave operator unchanged.
            operator = 1;
        }
        // 减号
        if (logic == 11) {
            operator = 2;
        }
        // 乘号
        if (logic == 15) {
            operator = 3;
        }

        // 除号
        if (logic == 19) {
            operator = 4;
        }
    }

    /**
     * Applies the pending trig operator to secondOperand and shows the result; unlike calc, it
     * does not reset the operands.
     */
    public void function() {
        switch (operator) {
            case 7:// 正切
                str = "" + Math.tan(secondOperand);
                break;
            case 8:// 正弦
                str = "" + Math.sin(secondOperand);
                break;
            case 9:// 余弦
                str = "" + Math.cos(secondOperand);
                break;
            default:
                break;
        }
        operator = null;
        mTextView_number.setText(str);
    }

    /**
     * Blank, unparsable, NaN and infinite texts are all rejected; for example "1e3" passes and
     * "Infinity" does not.
     */
    public boolean isNumeric(String str) {
        if (!StringUtils.isNotBlank(str)) {
            return false;
        }
        try {
            Double temp = Double.parseDouble(str);
            if (temp.isNaN() || temp.isInfinite()) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return true;
    }
}
