/*
 * Computes the weight, the density or one dimension of several solids from the other values, and
 * holds the unit conversions and picker labels those calculations use. Each shape method converts
 * the entered values to kg/m³, m and kg using the unit labels in its strings array. It then blanks
 * the one value chosen by selectCase and HaveOne, solves for the first null value in its own order
 * and converts the answer back to that value's unit. One shared instance comes from getInstance,
 * and every call overwrites its result and data fields. Failed geometric checks show a Toast and
 * end the method early, and the two cone-cut methods also send a broadcast with action
 * "calculator" carrying the cut diameter.
 */
package com.miletor.calculator.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miletor.calculator.R;

/**
 * 单例模式
 */
public class PublicMethod {
    /**
     * Seven-decimal approximation of pi used by every formula below that needs pi, so results
     * carry that precision rather than that of Math.PI.
     */
    private static Double π=3.1415926;
    /**
     * Scratch field shared by all computing methods: each writes its answer here before returning,
     * so the value survives between calls on the shared instance.
     */
    private Double result;
    /**
     * Holds the label array most recently built by select, which is also what select returns.
     */
    private String[] data;

    private static PublicMethod instance;

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static PublicMethod getInstance() {
        // The instance is created on the first call and the same object is handed out afterwards,
        // so result and data are shared by all callers.
        if (null == instance) {
            instance = new PublicMethod();
        }
        return instance;
    }


    /**
     * 设置标题文字，点击返回键关闭页面
     *
     * @param activity 当前activity
     * @param title    标题的文字
     */
    public void init(Activity activity, String title) {
        // Both views must exist in the activity's layout under these ids; findViewById returns
        // null otherwise, and the calls below would then throw.
        TextView tv_back = activity.findViewById(R.id.tv_back);
        TextView tv_title = activity.findViewById(R.id.tv_title);

        tv_title.setText(title);

        // Tapping the back text finishes the given activity, the same as leaving the page.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


    }
    /**
     * 圆柱
     */
    public Double cylinder(String[] strings, Integer selectCase, Double rou, Double width, Double height, Double weight, Integer HaveOne) {
        // strings holds unit labels by position: [0] density, [1] diameter (width), [2] height,
        // [3] weight. Each non-null input is converted to kg/m³, m or kg before any formula runs,
        // and the answer is converted back with the label of the solved slot.
        if (rou != null) {
            rou = density(strings[0], rou);
        }
        if (width != null) {
            width = unitConversion_m(strings[1], width);
        }
        if (weight != null) {
            weight = unitConversion_g(strings[3], weight);
        }
        if (height != null) {
            height = unitConversion_m(strings[2], height);
        }

        // Picks the unknown. With a non-zero selectCase, HaveOne 0 to 3 blanks density, diameter,
        // height or weight even if it was entered. selectCase 0 always solves for weight. A null
        // selectCase keeps the inputs as given, so whichever one is null is solved.
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    rou = null;
                }
                if (HaveOne == 1) {
                    width = null;
                }
                if (HaveOne == 2) {
                    height = null;
                }
                if (HaveOne == 3) {
                    weight = null;
                }
            }else {
                weight = null;
            }
        }

        // Branches are tested in the order diameter, height, weight, density, and the first null
        // one is solved. Every other operand must be non-null, because unboxing a null Double
        // throws NullPointerException. If nothing is null the method returns 0.0.
        if (width == null) {
            // Cross-section area is mass / density / height. Then d = sqrt(4·area/π). Example:
            // 7.85 kg at 7850 kg/m³ over 1 m gives 0.001 m² and d ≈ 0.03568 m, which is 35.68 with
            // the label "mm".
            result = Double.valueOf(weight/rou)/Double.valueOf(height);
            result = Math.sqrt(result*4/π);
            return m_unitConversion(strings[1],result);
        }
        if (height == null) {
            result = Double.valueOf(weight/rou);
            // Height is volume divided by the circle area πd²/4.
            result = result/(π*width*width/4);
            return m_unitConversion(strings[2],result);
        }
        if (weight == null) {
           // Volume is πd²/4·h in m³, and multiplying by density gives kg before the conversion to
           // the weight label.
           result = π*width*width/4*height;
            //kg
           result =rou*result;
            result=kg_unitConversion(strings[3],result);
           return result;
        }
        if (rou == null) {
            result = π*width*width/4*height;
            //kg/m³
            result =weight/result;
            // Density comes out in kg/m³. Any other label gets it divided by 1000, which is the
            // value in g/cm³.
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        return 0.0;
    }

    public Double cube(String[] strings, Integer selectCase, Double mi, Double kuan, Double gao, Double shen, Double weight, Integer HaveOne) {
        // strings holds [0] density, [1] kuan, [2] gao, [3] shen, [4] weight. The volume is the
        // product of the three lengths in metres.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (kuan != null) {
            kuan = unitConversion_m(strings[1], kuan);
        }
        if (gao != null) {
            gao = unitConversion_m(strings[2], gao);
        }
        if (shen != null) {
            shen = unitConversion_m(strings[3], shen);
        }
        if (weight != null) {
            weight = unitConversion_g(strings[4], weight);
        }

        // HaveOne 0 to 4 blanks mi, kuan, gao, shen or weight. selectCase 0 always solves for
        // weight, as in cylinder.
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    kuan = null;
                }
                if (HaveOne == 2) {
                    gao = null;
                }
                if (HaveOne == 3) {
                    shen = null;
                }
                if (HaveOne == 4) {
                    weight = null;
                }
            }else {
                weight = null;
            }
        }
        // The first null value in the order mi, kuan, gao, shen, weight is solved, and all other
        // operands must be non-null.
        if (mi == null) {
            result = kuan*gao*shen;
            result = weight/result;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        if (kuan == null) {
            // Each length is mass / density divided by the other two lengths. Example: 7.85 kg at
            // 7850 kg/m³ with 0.1 m and 0.1 m gives 0.1 m.
            result = weight/mi/gao/shen;
            return m_unitConversion(strings[1],result);
        }
        if (gao == null) {
            result = weight/mi/kuan/shen;
            return m_unitConversion(strings[2],result);
        }
        if (shen == null) {
            result = weight/mi/kuan/gao;
            return m_unitConversion(strings[3],result);
        }
        if (weight == null) {
            result = kuan * gao * shen * mi;
            return kg_unitConversion(strings[4],result);
        }
        return 0.0;
    }

    /**
     * 截圆锥/截正锥
     */
    public Double circular_truncated_cone(Context context, Integer case1, String[] strings, Integer selectCase, Double mi, Double zhijing1, Double zhijing2, Double gao, Double zhong, Integer HaveOne) {
        // strings holds [0] density, [1] small diameter zhijing1, [2] large diameter zhijing2, [3]
        // height or slant length, [4] weight.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (zhijing2 != null) {
            zhijing2 = unitConversion_m(strings[2], zhijing2);
        }
        if (zhijing1 != null) {
            zhijing1 = unitConversion_m(strings[1], zhijing1);
        }
        // Stays 0.0 when no height was entered.
        double slantLength = 0.0;
        if (gao != null) {
            gao = unitConversion_m(strings[3], gao);
            slantLength = gao;
            if (case1 == 5 && zhijing1 != null && zhijing2 != null) {
                // When case1 is 5, the entered height is a slant length and is turned into the
                // vertical height with sqrt(L² − ((D − d)/2)²). Without d or D it stays the slant
                // length, and solving for d or D shows "暂不支持" below. The raw slant length is
                // kept in slantLength for the check further down.
                gao = Math.sqrt(gao * gao - Math.pow(((zhijing2 - zhijing1) / 2), 2));
            }
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[4], zhong);
        }

        // HaveOne 0 to 4 blanks mi, zhijing1, zhijing2, gao or zhong. This runs after the
        // slant-to-vertical step, so an entered gao is already converted by the time it may be
        // cleared.
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    zhijing1 = null;
                }
                if (HaveOne == 2) {
                    zhijing2 = null;
                }
                if (HaveOne == 3) {
                    gao = null;
                }
                if (HaveOne == 4) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }
        //d<D
        if (zhijing1 != null && zhijing2 != null) {
            // Equal diameters are rejected too, because the small diameter must be strictly less
            // than the large one.
            if (zhijing1 >= zhijing2) {
                Toast.makeText(context, "d<D", Toast.LENGTH_LONG).show();
                return 0.0;
            }
        }
        //d+2L<D
        if (zhijing1 != null && zhijing2 != null && case1 == 5 && gao != null) {
            // The slant length must be at least half the difference of the diameters, or the
            // vertical height above becomes NaN.
            if (zhijing1 + 2 * slantLength < zhijing2) {
                Toast.makeText(context, "D-d<=2L", Toast.LENGTH_LONG).show();
                return 0.0;
            }
        }

        // Frustum volume is h/3·(A + A1 + sqrt(A·A1)) with A = πD²/4. Example: d = 0.1 m, D = 0.2
        // m, h = 0.3 m gives about 0.005498 m³.
        if (mi == null) {
            double v = π * zhijing2 * zhijing2 / 4;
            double v1 = π * zhijing1 * zhijing1 / 4;
            double v2 = (v + v1 + Math.sqrt(v * v1)) * gao / 3;
            result = zhong / v2;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        if (zhijing2 == null) {
            if (case1 == 5) {
                Toast.makeText(context, "暂不支持", Toast.LENGTH_LONG).show();
                return 0.0;
            }
            // Inverts V = πh(D² + dD + d²)/12. Since D² + dD + d² = (D + d/2)² + 3d²/4, it follows
            // that D = sqrt(12V/(πh) − 3(d/2)²) − d/2.
            result = Math.sqrt((zhong / mi * 12 / π / gao - 3 * Math.pow((zhijing1 / 2), 2)))
                    - zhijing1 / 2;
            return m_unitConversion(strings[2],result);
        }
        if (zhijing1 == null) {
            if (case1 == 5) {
                Toast.makeText(context, "暂不支持", Toast.LENGTH_LONG).show();
                return 0.0;
            }
            // Mirror of the large-diameter case, with the roles of d and D swapped.
            result = Math.sqrt((zhong / mi * 12 / π / gao - 3 * Math.pow((zhijing2 / 2), 2)))
                    - zhijing2 / 2;
            return m_unitConversion(strings[1],result);
        }
        if (gao == null) {
            // Height from h = 12m / (ρ·π·(d² + D² + dD)), the frustum volume formula solved for h.
            result = zhong
                    * 12
                    / mi
                    / (Math.pow(zhijing1, 2) + Math.pow(zhijing2, 2) + (zhijing1 * zhijing2)) / π;
            if (case1 == 5) {
                // When case1 is 5 the caller works with slant length, so the vertical height is
                // turned back into sqrt(h² + ((D − d)/2)²).
                result = Math.sqrt((result * result + (Math.pow((zhijing2 - zhijing1), 2) / 4)));
            }
            return m_unitConversion(strings[3],result);
        }
        if (zhong == null) {
            double v = π * zhijing2 * zhijing2 / 4;
            double v1 = π * zhijing1 * zhijing1 / 4;
            double v2 = (v + v1 + Math.sqrt(v * v1)) * gao / 3;
            // Weight is density times the same frustum volume, then converted to the weight label.
            result = mi * v2;
            return kg_unitConversion(strings[4],result);
        }
        return 0.0;
    }

    /**
     * 同心圆弓形
     */
    public Double segment(Context context, String[] strings, Integer selectCase, Double mi, Double R, Double h, Double zhong, Integer HaveOne) {
        // A null h ends the method with 0.0 before any conversion. No branch below solves for h,
        // so clearing it with HaveOne 2 also ends in 0.0.
        if (h == null) {
            return 0.0;
        }
        // strings holds [0] density, [1] R, [2] h, [3] weight.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (R != null) {
            R = unitConversion_m(strings[1], R);
        }
        if (h != null) {
            h = unitConversion_m(strings[2], h);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[3], zhong);
        }
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    R = null;
                }
                if (HaveOne == 2) {
                    h = null;
                }
                if (HaveOne == 3) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }
        //H<=2R
        if (R != null && h != null) {
            // h may be at most twice R, since the cap height cannot exceed the sphere's diameter.
            if (h > 2 * R) {
                Toast.makeText(context, "H<=2R", Toast.LENGTH_LONG).show();
                return 0.0;
            }
        }
        if (mi == null) {
            double v;
            // Cap volume is π/3·h²·(3R − h). Example: R = 0.1 m, h = 0.05 m gives about 0.0006545
            // m³.
            v = π/3 * h * h * (3 * R - h);
            result = zhong/v;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        if (R == null) {
            Double v = π / 3 * h * h;
            // Solves π/3·h²·(3R − h) = V for R: 3R − h = V/(πh²/3), so R = (h + V/(πh²/3))/3. The
            // check below then applies h ≤ 2R to the solved R.
            result = (h+zhong / mi / v)/3;
            //H<=2R
            if (h > 2*result) {
                Toast.makeText(context, "H<=2R", Toast.LENGTH_LONG).show();
                return 0.0;
            }
            return m_unitConversion(strings[1],result);
        }
        if (zhong == null) {
            double v = π / 3 * h * h * (3 * R - h);
            result = mi * v;
            return kg_unitConversion(strings[3],result);
        }
        return 0.0;
    }

    /**
     * 圆盘(凹的)
     */
    public Double disk_concave(Context context,String[] strings, Integer selectCase, Double mi, Double d, Double R, Double h, Double zhong, Integer HaveOne) {
        // strings holds [0] density, [1] d, [2] R, [3] h, [4] weight.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (d != null) {
            d = unitConversion_m(strings[1], d);
        }
        if (R != null) {
            R = unitConversion_m(strings[2], R);
        }
        if (h != null) {
            h = unitConversion_m(strings[3], h);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[4], zhong);
        }
        // HaveOne 0 to 4 blanks mi, d, R, h or zhong. Only density and weight have formulas, so
        // clearing d, R or h ends at 0.0.
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    d = null;
                }
                if (HaveOne == 2) {
                    R = null;
                }
                if (HaveOne == 3) {
                    h = null;
                }
                if (HaveOne == 4) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }
        //h<=R
        if (h!=null && R != null) {
            // Keeping h ≤ R keeps asin(h/R) and sqrt(R² − h²) real. The Double parameter R hides
            // the generated resource class R inside this method, so the resource is named with its
            // full package.
            if (h>R) {
                Toast.makeText(context, context.getResources().getString(com.miletor.calculator.R.string.hint_h),Toast.LENGTH_SHORT).show();
                return 0.0;
            }
        }

        if (mi==null) {
            // Volume from d, R and h, in m³. The weight branch repeats the same expression, so
            // both must be changed together.
            result = π/4*d*d*h + π*2*R*R*h -π/3*h*h*h + π*d*R*h - π/2*(2*R+d)*R*R*Math.asin(h/R) - π/2*(2*R+d)*h*Math.sqrt((R*R-h*h));
            result = zhong/result;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }

        if (zhong==null) {
            result = π/4*d*d*h + π*2*R*R*h -π/3*h*h*h + π*d*R*h - π/2*(2*R+d)*R*R*Math.asin(h/R) - π/2*(2*R+d)*h*Math.sqrt((R*R-h*h));
            result = mi*result;
            return kg_unitConversion(strings[4],result);
        }
        return 0.0;
    }

    /**
     * 圆盘(凸的)
     */
    public Double disk_raised(Context context,String[] strings, Integer selectCase, Double mi, Double D, Double r, Double h, Double zhong, Integer HaveOne) {
        // D, r and h must all be entered, and this is checked on the raw inputs. If HaveOne later
        // clears one of them, no branch below matches and the method returns 0.0.
        if (D == null || r == null || h == null) {
            Toast.makeText(context, context.getResources().getString(R.string.d_r_h),Toast.LENGTH_SHORT).show();
            return 0.0;
        }
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (D != null) {
            D = unitConversion_m(strings[1], D);
        }
        if (r != null) {
            r = unitConversion_m(strings[2], r);
        }
        if (h != null) {
            h = unitConversion_m(strings[3], h);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[4], zhong);
        }
        // HaveOne 0 to 4 blanks mi, D, r, h or zhong. Formulas exist only for density and weight.
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    D = null;
                }
                if (HaveOne == 2) {
                    r = null;
                }
                if (HaveOne == 3) {
                    h = null;
                }
                if (HaveOne == 4) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }
        //h<=r
        if (h!=null && r != null) {
            // Keeping h ≤ r keeps asin(h/r) and sqrt(r² − h²) real. No parameter is named R here,
            // so the resource class is referenced directly.
            if (h>r) {
                Toast.makeText(context, context.getResources().getString(R.string.hint_h),Toast.LENGTH_SHORT).show();
                return 0.0;
            }
        }

        if (mi==null) {
            // The flat middle part has diameter D − 2r. Both branches use this expression, so they
            // must stay identical.
            result = π/4*Math.pow((D-2*r),2)*h + π*r*r*h -π/3*h*h*h + π/2*(D-2*r)*r*r*Math.asin(h/r) + π/2*(D-2*r)*h*Math.sqrt((r*r-h*h));
            result = zhong/result;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }

        if (zhong==null) {
            result = π/4*Math.pow((D-2*r),2)*h + π*r*r*h -π/3*h*h*h + π/2*(D-2*r)*r*r*Math.asin(h/r) + π/2*(D-2*r)*h*Math.sqrt((r*r-h*h));
            result = mi*result;
            return kg_unitConversion(strings[4],result);
        }else return 0.0;
    }
    /**
     * 圆角
     */
    public Double rounding(Context context,String[] strings, Integer selectCase, Double mi, Double length, Double width, Double weight, Integer HaveOne) {
        // strings holds [0] density, [1] length, [2] width, [3] weight.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (length != null) {
            length = unitConversion_m(strings[1], length);
        }
        if (width != null) {
            width = unitConversion_m(strings[2], width);
        }
        if (weight != null) {
            weight = unitConversion_g(strings[3], weight);
        }
        // Length and width are both required, and length/2 must be at least width. These checks
        // run before the unknown is cleared, so the entered values are always validated.
        if (length!=null && width!=null) {
            if ((length/2)<width) {
                Toast.makeText(context, context.getString(R.string.rounding_hint),Toast.LENGTH_LONG).show();
                return 0.0;
            }else {
                // HaveOne 0 to 3 blanks mi, length, width or weight. Clearing length or width
                // leaves density and weight set, so no branch matches and 0.0 is returned.
                if (selectCase != null) {
                    if (selectCase != 0) {
                        if (HaveOne == 0) {
                            mi = null;
                        }
                        if (HaveOne == 1) {
                            length = null;
                        }
                        if (HaveOne == 2) {
                            width = null;
                        }
                        if (HaveOne == 3) {
                            weight = null;
                        }
                    }else {
                        weight = null;
                    }
                }

                if (mi==null) {
                    // Volume is (1 − π/4)·π·L·w² + (π/2 − 5/3)·π·w³. Writing 5d/3 keeps the
                    // division in floating point, where integer 5/3 would be 1. Example: L = 0.2
                    // m, w = 0.05 m gives about 0.0002995 m³.
                    Double v = (1-π*0.25)*π*length*width*width;
                    Double v1 = (π*0.5-5d/3)*π*width*width*width;
                    double v2 = v + v1;
                    result = weight/v2;
                    if ("kg/m³".equals(strings[0])){
                        return result;
                    }
                    return result/1000;
                }


                if (weight==null) {
                    double v = (1-π*0.25)*π*length*width*width;
                    Double v1 = (π*0.5-5d/3)*π*width*width*width;
                    double v2 = v + v1;
                    result = v2*mi;
                    return kg_unitConversion(strings[3],result);
                }
                return 0.0;
            }
        }else {
            Toast.makeText(context, context.getString(R.string.dr),Toast.LENGTH_LONG).show();
            return 0.0;
        }
    }

    /**
     * 开口圆管
     */
    public Double siphonate(Context context, String[] strings, Integer selectCase, Double mi, Double waijing, Double houdu, Double zhijing, Double zhong, Integer HaveOne) {
        // strings holds [0] density, [1] outer diameter waijing, [2] wall thickness houdu, [3]
        // zhijing, [4] weight. zhijing multiplies the ring area, so it acts as the tube's length.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (waijing != null) {
            waijing = unitConversion_m(strings[1], waijing);
        }
        if (houdu != null) {
            houdu = unitConversion_m(strings[2], houdu);
        }
        if (zhijing != null) {
            zhijing = unitConversion_m(strings[3], zhijing);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[4], zhong);
        }

        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    waijing = null;
                }
                if (HaveOne == 2) {
                    houdu = null;
                }
                if (HaveOne == 3) {
                    zhijing = null;
                }
                if (HaveOne == 4) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }
        // 壁厚≧0.5外径
        if (houdu !=null && waijing!=null) {
            // The wall must be thinner than half the outer diameter, or no bore is left.
            if (houdu>=(waijing/2)) {
                Toast.makeText(context, context.getString(R.string.siphonate_hint),Toast.LENGTH_LONG).show();
                return 0.0;
            }
        }

        if (mi == null) {
            // Ring area is π(D² − (D − 2t)²)/4, which equals πt(D − t). Example: D = 0.1 m, t =
            // 0.01 m gives about 0.0028274 m², and the volume is that area times the length.
            double v = π * ((waijing * waijing) - ((waijing - 2 * houdu) * (waijing - 2 * houdu))) / 4 * zhijing;
            result = zhong /v;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        if (waijing == null) {
            // From V = π·t·(D − t)·L it follows that D = V/(π·t·L) + t.
            result = zhong / mi / zhijing / π / houdu + houdu;
            // 壁厚≧0.5外径
            if (houdu>=(result/2)) {
                Toast.makeText(context, context.getString(R.string.siphonate_hint),Toast.LENGTH_LONG).show();
                return 0.0;
            }
            return m_unitConversion(strings[1],result);
        }
        if (houdu == null) {
            double v = zhong / mi / zhijing;
            // With v = V/L, the wall solves t² − D·t + v/π = 0. The minus sign takes the smaller
            // root, the one that stays below D/2.
            result = (waijing - Math.sqrt((waijing * waijing - 4 * v / π))) / 2;

            // 壁厚≧0.5外径
            if (result>=(waijing/2)) {
                Toast.makeText(context, context.getString(R.string.siphonate_hint),Toast.LENGTH_LONG).show();
                return 0.0;
            }
            return m_unitConversion(strings[2],result);
        }
        if (zhijing == null) {
            // Length is volume divided by the ring area.
            double v = π * ((waijing * waijing) - ((waijing - 2 * houdu) * (waijing - 2 * houdu))) / 4;
            result = zhong / mi / v;
            return m_unitConversion(strings[3],result);
        }
        if (zhong == null) {
            result = π * ((waijing * waijing) - ((waijing - 2 * houdu) * (waijing - 2 * houdu))) / 4 * zhijing * mi;
            return kg_unitConversion(strings[4],result);
        }
        return 0.0;
    }

    /**
     * 正交圆筒
     */
    public Double Orthogonal_cylinder(String[] strings, Integer selectCase, Double mi, Double D, Double zhong, Integer HaveOne) {
        // strings holds [0] density, [1] D, [2] weight.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (D != null) {
            D = unitConversion_m(strings[1], D);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[2], zhong);
        }

        if (selectCase != null) {
            if (selectCase != 0) {
                // HaveOne 0 to 2 blanks mi, D or zhong.
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    D = null;
                }
                if (HaveOne == 2) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }

        if (mi == null) {
            //V
            double v =2d/3*D*D*D;
            result = zhong/v;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        if (D == null) {
            // D is the cube root of 3V/2. The exponent is written 1d/3 because integer 1/3 would
            // be 0.
            result = Math.pow(zhong/mi*3/2,(1d/3));
            return m_unitConversion(strings[1],result);
        }
        if (zhong == null) {
            result = 2d/3*D*D*D * mi;
            return kg_unitConversion(strings[2],result);
        }
        return 0.0;
    }

    /**
     * 圆环
     */
    public Double ring(Context context,String[] strings, Integer selectCase, Double mi, Double D, Double d, Double r, Double zhong, Integer HaveOne) {
        // strings holds [0] density, [1] D, [2] d, [4] weight. r enters every formula as the
        // fraction r/360 of a full turn and is used as entered, with no unit conversion.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (D != null) {
            D = unitConversion_m(strings[1], D);
        }
        if (d != null) {
            d = unitConversion_m(strings[2], d);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[4], zhong);
        }

        // HaveOne 0 to 4 blanks mi, D, d, r or zhong.
        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    D = null;
                }
                if (HaveOne == 2) {
                    d = null;
                }
                if (HaveOne == 3) {
                    r = null;
                }
                if (HaveOne == 4) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }

        //d<=D
        if (D!=null && d != null) {
            // The tube diameter d may not exceed D.
            if (d>D) {
                Toast.makeText(context, "d<=D",Toast.LENGTH_LONG).show();
                return 0.0;
            }
        }

        if (mi==null) {
            //V
            double v =r*π*π*D*(d/2)*(d/2)/360;
            result = zhong/v;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }

        if (D==null) {
            // D is the volume formula solved for D. The solved D then must still be at least d.
            result = (zhong/mi*(360/r)/π/π/(d/2)/(d/2));
            if (d!=null && result!=null) {
                if (d>result) {
                    Toast.makeText(context, "d<=D",Toast.LENGTH_LONG).show();
                    return 0.0;
                }
            }
            return m_unitConversion(strings[1],result);
        }
        if (d==null) {
            // (d/2)² = V·360/r/π²/D, so d is twice the square root, and it must not exceed D.
            result = (zhong/mi*(360/r)/π/π/D);
            result = Math.sqrt(result);
            result = result * 2;
            if (result!=null && D!=null) {
                if (result>D) {
                    Toast.makeText(context, "d<=D",Toast.LENGTH_LONG).show();
                    return 0.0;
                }
            }
            return m_unitConversion(strings[2],result);
        }
        if (r==null) {
            // r comes from the same formula times 360 and is returned as is, with no unit
            // conversion.
            result = Double.valueOf(zhong/mi/π/π/D/(d/2)/(d/2)*360);
            return result;
        }
        if (zhong==null) {
            //V
            double v =r/360*π*π*D*(d/2)*(d/2);
            result = mi * v;
            return kg_unitConversion(strings[4],result);
        }
        return 0.0;
    }

    /**
     * 同心圆弓形r
     */
    public Double segment_r(Context context, String[] strings, Integer selectCase, Double mi, Double r, Double h, Double zhong, Integer HaveOne) {
        // A null h ends with 0.0, and no branch below solves for h, so clearing it with HaveOne 2
        // also returns 0.0.
        if (h == null) {
            return 0.0;
        }
        // strings holds [0] density, [1] r, [2] h, [3] weight.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (r != null) {
            r = unitConversion_m(strings[1], r);
        }
        if (h != null) {
            h = unitConversion_m(strings[2], h);
        }
        if (zhong != null) {
            zhong = unitConversion_g(strings[3], zhong);
        }

        if (selectCase != null) {
            if (selectCase != 0) {
                if (HaveOne == 0) {
                    mi = null;
                }
                if (HaveOne == 1) {
                    r = null;
                }
                if (HaveOne == 2) {
                    h = null;
                }
                if (HaveOne == 3) {
                    zhong = null;
                }
            }else {
                zhong = null;
            }
        }
        //H<=r
        if (r != null && h != null) {
            // h may not exceed r.
            if (h > r) {
                Toast.makeText(context, "H<=r", Toast.LENGTH_LONG).show();
                return 0.0;
            }
        }
        if (mi == null) {
            double v;
            // Cap volume from base radius r and height h is π/6·h·(h² + 3r²). Example: r = 0.1 m,
            // h = 0.05 m gives about 0.0008508 m³.
            v = π/6 * h * (h * h + 3 * r * r);
            result = zhong/v;
            if ("kg/m³".equals(strings[0])){
                return result;
            }
            return result/1000;
        }
        if (r == null) {
            // From V = π/6·h·(h² + 3r²) it follows that r = sqrt((6V/(πh) − h²)/3), after which h
            // ≤ r is checked on the solved r.
            result = Math.sqrt((zhong/mi*(6/π)/h-h*h)/3);
            if (h>result) {
                Toast.makeText(context, "H<=r", Toast.LENGTH_LONG).show();
                return 0.0;
            }
            return m_unitConversion(strings[1],result);
        }
        if (zhong == null) {
            //V
            double v =π/6 * h * (h * h + 3 * r * r);
            result = mi * v;
            return kg_unitConversion(strings[3],result);
        }
        return 0.0;
    }




    /**
     * 长度单位换成m
     */
    public static double unitConversion_m(String type, Double shuzi) {
        // An unrecognised label returns 0, so any length entered with it becomes 0 m.
        if ("m".equals(type)) {
            return shuzi;
        }
        if ("cm".equals(type)) {
            return shuzi / 100;
        }
        if ("mm".equals(type)) {
            return shuzi / 1000;
        }
        if ("in".equals(type)) {
            // One inch is exactly 0.0254 m.
            return shuzi * 0.0254;
        }else return 0;
    }

    /**
     * 质量单位换成kg
     */
    public static double unitConversion_g(String type, Double shuzi) {
        // The label "Ib" is matched exactly as spelled. An unrecognised label passes the value
        // through unchanged as kilograms.
        if ("kg".equals(type)) {
            return shuzi;
        }
        if ("g".equals(type)) {
            return shuzi / 1000;
        }
        if ("Ib".equals(type)) {
            return shuzi * 0.4535924;
        }
        if ("t".equals(type)) {
            return shuzi * 1000;
        }else return shuzi;
    }

    /**
     * 密度单位换成kg/m³
     */
    public static double density(String type, Double shuzi) {
        // g/cm³ is 1000 times kg/m³. Any other label passes the value through unchanged.
        if ("kg/m³".equals(type)) {
            return shuzi;
        }
        if ("g/cm³".equals(type)) {
            return shuzi * 1000;
        }else return shuzi;
    }

    /**
     * m单位变成其他单位
     */
    public static double m_unitConversion(String type, Double shuzi) {
        // Inverse of unitConversion_m, and an unrecognised label again yields 0. 39.3700787 is
        // 1/0.0254.
        if ("m".equals(type)) {
            return shuzi;
        }
        if ("cm".equals(type)) {
            return shuzi * 100;
        }
        if ("mm".equals(type)) {
            return shuzi * 1000;
        }
        if ("in".equals(type)) {
            return shuzi * 39.3700787;
        }else return 0;
    }

    /**
     * kg单位变成其他单位
     */
    public static double kg_unitConversion(String type, Double shuzi) {
        // Inverse of unitConversion_g. 2.2046226 is about 1/0.4535924, and an unrecognised label
        // returns kilograms unchanged.
        if ("kg".equals(type)) {
            return shuzi;
        }
        if ("g".equals(type)) {
            return shuzi * 1000;
        }
        if ("Ib".equals(type)) {
            return shuzi * 2.2046226;
        }
        if ("t".equals(type)) {
            return shuzi / 1000;
        }else return shuzi;
    }

    /**
     * 动态生成选择项label
     */
    public String[] select(Integer selectnum,Integer num) {

        // Builds picker labels from the shape index selectnum and the chosen unknown num. The
        // inline comments name the quantity each num stands for. A matching pair overwrites data.
        // A pair with no match leaves data as the last match set it, null before any, and that
        // array is returned.
        if (selectnum==0) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            // 圆直径
            if (num == 1) {
                data = new String[]{"L", "G"};
            }
            // 板长度
            if (num == 2) {
                data = new String[]{"D", "G"};
            }
            // 质量
            if (num == 3) {
                data = new String[]{"D", "L", "ρ"};
            }
        }
        if (selectnum==1) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                // 长度
                data = new String[]{"L", "H", "G"};
            }
            if (num == 2) {
                // 宽度
                data = new String[]{"B", "L", "G"};
            }
            if (num == 3) {
                // 高度
                data = new String[]{"B", "H", "G"};
            }
            if (num == 4) {
                // 质量
                data = new String[]{"ρ", "B", "H", "L"};
            }
        }
        if (selectnum==10) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                // 壁厚
                data = new String[]{"t", "L", "G"};
            }
            if (num == 2) {
                // 外径
                data = new String[]{"D", "L", "G"};
            }
            if (num == 3) {
                // 长度
                data = new String[]{"D", "t", "G"};
            }
            if (num == 4) {
                // 质量
                data = new String[]{"ρ", "D", "t", "L"};
            }
        }
        if (selectnum==2) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                data = new String[]{"D", "H", "G"};
            }
            if (num == 2) {
                data = new String[]{"d", "H", "G"};
            }
            // For selectnum 2, num 3 and num 4 offer the choices "近d端" and "近D端", with num 4
            // adding "ρ".
            if (num == 3) {
                data = new String[]{"近d端", "近D端"};
            }
            if (num == 4) {
                // 质量
                data = new String[]{"近d端", "近D端", "ρ"};
            }
        }
        if (selectnum==3) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                // R
                data = new String[]{"G"};
            }
            if (num == 2) {
                // H
                data = new String[]{"R","G"};
            }
            if (num == 3) {
                // 质量
                data = new String[]{"ρ", "R"};
            }
        }
        if (selectnum==7) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                // H
                data = new String[]{"G"};
            }
            if (num == 2) {
                // r
                data = new String[]{"G"};
            }
            if (num == 3) {
                // d
                data = new String[]{"G"};
            }
            if (num == 4) {
                // 质量
                data = new String[]{"ρ"};
            }
        }
        if (selectnum==4) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                data = new String[]{"G"};
            }
            if (num == 2) {
                data = new String[]{"r","G"};
            }
            if (num == 3) {
                // 质量
                data = new String[]{"ρ", "r"};
            }
        }
        if (selectnum==5) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                // 高
                data = new String[]{"L","G"};
            }
            if (num == 2) {
                // 低
                data = new String[]{"L","G"};
            }
            if (num == 3) {
                // 近d端
                data = new String[]{"近d端", "近D端"};
            }
            if (num == 4) {
                // 质量
                data = new String[]{"近d端", "近D端", "ρ"};
            }
        }
        // selectnum 6 gives "ρ" for num 3 and "G" for every other num, including values outside 0
        // to 4.
        if (selectnum==6) {
            if (num == 3) {
                // 质量
                data = new String[]{"ρ"};
            }else {
                data = new String[]{"G"};
            }
        }
        // selectnum 8 follows the same pattern, with "ρ" only for num 4.
        if (selectnum==8) {
            if (num == 4) {
                // 密度
                data = new String[]{"ρ"};
            }else {
                // 边长
                data = new String[]{"G"};
            }
        }

        if (selectnum==9) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                // 半径
                data = new String[]{"ρ","G"};
            }
            if (num == 2) {
                // 高度
                data = new String[]{"D","ρ"};
            }
        }
        if (selectnum==11) {
            if (num == 0) {
                // 密度
                data = new String[]{"G"};
            }
            if (num == 1) {
                data = new String[]{"d","β","G"};
            }
            if (num == 2) {
                data = new String[]{"D","β","G"};
            }
            if (num == 3) {
                data = new String[]{"D", "d","G"};
            }
            if (num == 4) {
                // 质量
                data = new String[]{"ρ","D","d","β"};
            }
        }
        return data;
    }

    /**
     * 圆锥 L G
     */
    public Double circular_truncated(Context context, Integer case1, String[] strings, Integer HaveOne, Double mi, Double zhijing1, Double zhijing2, Double gao, Double L) {
        // strings holds [0] density, [1] small diameter, [2] large diameter, [3] height, [4]
        // weight. L is converted with the height label too, so both share one unit.
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (zhijing2 != null) {
            zhijing2 = unitConversion_m(strings[2], zhijing2);
        }
        if (zhijing1 != null) {
            zhijing1 = unitConversion_m(strings[1], zhijing1);
        }
        if (gao != null) {
            gao = unitConversion_m(strings[3], gao);
        }
        if (L != null) {
            L = unitConversion_m(strings[3], L);
        }
        // 截断处直径，换算为显示单位后广播出去
        double r=0;
            // HaveOne 0 measures L from the small end, and the cut diameter is interpolated
            // linearly as d + (L/gao)(D − d). Example: d = 0.1 m, D = 0.2 m, gao = 0.5 m, L = 0.25
            // m gives 0.15 m. With case1 2 the piece is about 0.003109 m³.
            if (HaveOne == 0) {
                double v = 0;
                double diameter = L / gao * (zhijing2 - zhijing1) + zhijing1;
                r = m_unitConversion(strings[2], diameter);
                if (case1 == 2) {
                    // case1 2 treats L as a vertical height, so the small-end piece is a frustum
                    // of height L.
                    v = (π * L * (diameter * diameter + zhijing1 * zhijing1 + zhijing1 * diameter)) / 12;
                }
                // case1 5 treats L as a slant length, so its vertical height is sqrt(L² − ((Dc −
                // d)/2)²). For any case1 other than 2 or 5, v stays 0 and the weight is 0.
                if (case1 == 5) {
                    double l = Math.sqrt(L * L - (((diameter - zhijing1) * (diameter - zhijing1)) / 4));
                    v = (π * l * (diameter * diameter + zhijing1 * zhijing1 + diameter * zhijing1)) / 12;
                }
                result = mi * v;
            }
        // HaveOne 1 measures L from the large end and weighs the piece between the cut and the
        // large diameter.
        if (HaveOne == 1) {
            double v = 0;
            double diameter = (gao - L) * (zhijing2 - zhijing1) / gao + zhijing1;
            r = m_unitConversion(strings[1], diameter);
            if (case1 == 2) {
                v = (π * L * (diameter * diameter + zhijing2 * zhijing2 + zhijing2 * diameter)) / 12;
            }
            if (case1 == 5) {
                double l = Math.sqrt(L * L - (((zhijing2 - diameter) * (zhijing2 - diameter)) / 4));
                v = (π * l * (diameter * diameter + zhijing2 * zhijing2 + diameter * zhijing2)) / 12;
            }
            result = mi * v;

        }
        // The cut diameter is sent as a string in the extra "tag". It stays 0 when HaveOne is
        // neither 0 nor 1, in which case result still holds the previous call's value.
        Intent intent = new Intent("calculator");
        intent.putExtra("tag", ""+r);
        context.sendBroadcast(intent);
        result=kg_unitConversion(strings[4],result);
        return result;
    }

    /**
     * 圆锥测重
     */
    public Double circular_g(Context context,Integer case1,String[] strings, Integer HaveOne, Double mi, Double zhijing1, Double zhijing2, Double gao, Double Gs,Double G0) {
        // The raw values are compared before conversion, which is valid because both use the
        // weight label strings[4]. Both must be non-null, since the comparison unboxes them. This
        // failure returns null, not 0.0.
        if (Gs<G0){
            Toast.makeText(context,"重量不能大于当前重量",Toast.LENGTH_LONG).show();
            return null;
        }
        if (mi != null) {
            mi = density(strings[0], mi);
        }
        if (zhijing2 != null) {
            zhijing2 = unitConversion_m(strings[2], zhijing2);
        }
        if (zhijing1 != null) {
            zhijing1 = unitConversion_m(strings[1], zhijing1);
        }
        if (Gs != null) {
            Gs = unitConversion_g(strings[4], Gs);
        }
        if (G0 != null) {
            G0 = unitConversion_g(strings[4], G0);
        }
        // A missing height is treated as 0, which makes the returned length 0.
        gao = gao != null ? Double.valueOf(unitConversion_m(strings[3], gao)) : 0;
        Double r=null;
        // 测量G
        if (HaveOne == 0) {
            double v = 0;
            // Pieces of a cone scale with the cube of the diameter, so a piece from d to x weighs
            // (x³ − d³)/(D³ − d³) of the whole. Since D³ − d³ = (D − d)(d² + D² + dD), x³ =
            // (G0/Gs)(D³ − d³) + d³. Only the weight ratio enters, not the density.
            v = (G0 / Gs) * (zhijing1 * zhijing1 + zhijing2 * zhijing2 + zhijing1 * zhijing2) * (zhijing2 - zhijing1) + zhijing1 * zhijing1 * zhijing1;
            // Example: d = 0.1 m, D = 0.2 m, G0/Gs = 0.5 gives v = 0.0045 and a cut diameter of
            // about 0.1651 m.
            double diameter = Math.pow(v,0.333333);
            r = m_unitConversion(strings[2], diameter);
            // Length from the small end, interpolated between the diameters. With gao = 0.5 m the
            // example gives about 0.3255 m.
            result = (((diameter-zhijing1) *gao) / (zhijing2 - zhijing1));
        }
        // 测量L
        if (HaveOne == 1) {
            double v = 0;
            // Uses the complementary ratio (Gs − G0)/Gs, so the piece weighing G0 lies at the
            // large end.
            v = ((Gs - G0) / Gs) * (zhijing1 * zhijing1 + zhijing2 * zhijing2 + zhijing1 * zhijing2) * (zhijing2 - zhijing1) + zhijing1 * zhijing1 * zhijing1;
            double diameter = Math.pow(v,0.333333);
            r = m_unitConversion(strings[1], diameter);
            // Length measured back from the large end: the full height minus the small-end
            // distance to the cut.
            result = gao-((diameter-zhijing1)*gao/(zhijing2-zhijing1));
        }
        Intent intent = new Intent("calculator");
        intent.setAction("calculator");
        // The cut diameter goes out in "tag"; if HaveOne is neither 0 nor 1, r stays null and the
        // extra reads "null".
        intent.putExtra("tag",""+r);
        context.sendBroadcast(intent);
        // The length in metres is converted to the height label.
        result=m_unitConversion(strings[3],result);
        return result;
    }

}
