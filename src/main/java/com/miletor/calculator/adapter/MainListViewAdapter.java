/*
 * Binds a list of named values for the shape chosen by graph, each row showing a name, its unit
 * and a formatted number. Callers switch between two highlight modes. setData_Unit marks the unit
 * of the row at color_Because. setData_Number stores new values plus a result row painted orange
 * and a source row with blue number text. Tapping a row's name opens a full-screen popup with the
 * explanatory picture for the current graph, and tapping the picture closes it.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miletor.calculator.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MainListViewAdapter extends BaseAdapter implements View.OnClickListener{

	private String [] list_name ;
	private String [] units ;
	private Double[] numbers ;
	/**
	 * Index of the result row; while null, no row is highlighted and zero values print as numbers
	 * instead of "error".
	 */
	private Integer color_Result;
	private Integer color_Because;
	private Integer graph;
	private Context context;
	private LayoutInflater inflater ;
	/**
	 * Highlight mode: empty at first, then "unit" or "number" after the matching setter;
	 * color_Result is kept when switching to unit mode.
	 */
	private String isNumber = "" ;
	private PopupWindow popupWindow;
	public MainListViewAdapter(Context context,String []list_name,
	String []units , Double[] numbers , Integer graph){

		this.context = context ;
		this.list_name = list_name ;
		this.units = units ;
		this.numbers = numbers ;
		this.graph = graph ;
		inflater = LayoutInflater.from(context);
	}

	public void setData_Unit(String [] units, Integer color_Because){

		this.units = units ;
		this.isNumber = "unit" ;
		this.color_Because = color_Because ;
		notifyDataSetChanged();
	}
	public void setData_Number (Double[] numbers, Integer color_Result, Integer color_Because){

		this.isNumber = "number" ;
		this.color_Result = color_Result ;
		this.color_Because = color_Because ;
		this.numbers = numbers ;
		notifyDataSetChanged();
	}

	public Integer getColor_Result(){
		return color_Result ;
	}

	public void selectGraphical(String[] list_name, String []units,
	Double[] numbers, Integer graph){

		this.list_name = list_name;
		this.units = units ;
		this.numbers = numbers ;
		this.graph = graph ;
		notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        // Shows one row fewer than there are names, so the last name never gets a row.
        return list_name.length - 1 ;
    }

	@Override
	public Object getItem(int position) {
		return list_name[position];
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.main_list_item, null);
			holder.tv_left = (TextView) convertView.findViewById(R.id.mli_tv_left);
			holder.tv_center = (TextView) convertView.findViewById(R.id.mli_tv_center);
			holder.tv_right = (TextView) convertView.findViewById(R.id.mli_right_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_left.setText(list_name[position].toString());
		holder.tv_left.setOnClickListener(this);
		// In unit mode color_Because must be set, as it is unboxed here for the comparison.
		if("unit".equals(isNumber) && position == color_Because){
			holder.tv_center.setTextColor(context.getResources().getColor(R.color.arg_0066CD));
		}else{
			holder.tv_center.setTextColor(context.getResources().getColor(R.color.arg_999999));
		}
		holder.tv_center.setText(units[position]);

		// Reset the number cell's colors on each bind, because a recycled row may keep the result
		// or source highlight of another position.
		holder.tv_right.setBackgroundColor(context.getResources().getColor(R.color.arg_FFFFFF));
		holder.tv_right.setTextColor(context.getResources().getColor(R.color.arg_181D1D));

		if(numbers[position] != null){

			double text = numbers[position];
			// Double's string form uses E notation at or above 1e7 and below 1e-3 in magnitude, so
			// only then does the split give two parts, and only the mantissa is rounded to six
			// decimals; 12345678.9 prints as 1.23456789E7 and shows as 1.234568E7.
			String string = (text+"") ;
			String [] arr = string.split("E");
			DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));

			if(arr.length==2){

                Double text_a = Double.parseDouble(arr[0]);
                text_a = Double.parseDouble(df.format(text_a));
                string =   text_a+ "E" + arr[1];
			}else{
                // Rounds through the format and back, so 0.1234567 becomes 0.123457 and 2.0 still
                // prints as 2.0.
                text = Double.parseDouble(df.format(text)) ;
			}
			if(color_Result != null){
				if(position == color_Result){
					if(arr.length==2){
                        holder.tv_right.setText(""+string);
					}else{
                        holder.tv_right.setText(""+text);
					}
					holder.tv_right.setBackgroundColor(context.getResources().getColor(R.color.arg_FF8937));
				}else if(text==0){
					 holder.tv_right.setText("error");
				}
				else{

					if(arr.length==2){
						holder.tv_right.setText(""+string);
					}else{
						holder.tv_right.setText(""+text);
					}
				}
			}else{
				if(arr.length==2){
					holder.tv_right.setText(""+string);
				}else{
					holder.tv_right.setText(""+text);
				}
			}
		}else{
			holder.tv_right.setText("");
		}
		// In number mode the source row's value turns blue; in unit mode its unit text was colored
		// above instead.
		if(color_Because!=null && position == color_Because && !"unit".equals(isNumber)){
			holder.tv_right.setTextColor(context.getResources().getColor(R.color.arg_0066CD));
		}

		return convertView;
	}

	static class ViewHolder
	{
		private TextView tv_center;
		private TextView tv_left;
		private TextView tv_right;
	}

	@Override
	public void onClick(View v) {

		showPop(graph);
	}

	public void showPop(Integer graph) {

		//显示
		View view = inflater.inflate(R.layout.pop_imageview,null);
		// A new popup is built on each tap and kept in the field, so the picture's click listener
		// dismisses the latest one.
		popupWindow = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);//获取焦点外部可点击 true
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//模拟反应键 true
		popupWindow.setFocusable(true);

		//显示的位置
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		/**
		 * 点击图片关闭弹窗
		 */
		ImageView iv_pop = (ImageView) view.findViewById(R.id.pop_iv);
		// Codes 3 and 4 share one picture; this switch sets no image for a code outside 0 through
		// 11.
		switch (graph){
			case 0:
				iv_pop.setImageResource(R.drawable.cylinder_explain);
				break ;
			case 1:
				iv_pop.setImageResource(R.drawable.cube_explain);
				break ;
			case 2:
				iv_pop.setImageResource(R.drawable.circular_explain_h);
				break;
			case 3:
				iv_pop.setImageResource(R.drawable.segment_explain);
				break;
			case 4:
				iv_pop.setImageResource(R.drawable.segment_explain);
				break;
			case 5:
				iv_pop.setImageResource(R.drawable.circular_explain_l);
				break;
			case 6:
				iv_pop.setImageResource(R.drawable.rounding_explain);
				break;
			case 7:
				iv_pop.setImageResource(R.drawable.disk_raised_explain);
				break ;
			case 8:
				iv_pop.setImageResource(R.drawable.disk_concave_explain);
				break;
			case 9:
				iv_pop.setImageResource(R.drawable.orthogonal_explain);
				break ;
			case 10:
				iv_pop.setImageResource(R.drawable.siphonate_explain);
				break;
			case 11:
				iv_pop.setImageResource(R.drawable.ring_explainh);
				break;
		}

		iv_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
