/*
 * Renders saved Record entries as rows inflated from right_item. Each row shows an icon chosen by
 * the record's tag, up to five "name:value unit" lines, the record name, an info line joined from
 * grade and material name, and a marker when isdel is 1. Row views are reused through a holder
 * kept in each view's tag. updata swaps the backing list and asks the list to redraw. format
 * rounds every shown number to at most six decimals.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.calculator.R;
import com.miletor.calculator.modle.Record;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class RightAdapter extends BaseAdapter{

	/**
	 * getView reads each record's name, number and unit arrays in parallel by index, so the three
	 * arrays of a record must line up.
	 */
	private ArrayList<Record> list;
	private LayoutInflater inflater;
	
	public RightAdapter(Context context, ArrayList<Record> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps the reference rather than copying the list; notifyDataSetChanged makes the list view
	 * call getView again for the visible rows.
	 */
	public void updata(ArrayList<Record> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHodle holder = null;
		// findViewById runs only when a row view is first inflated; a recycled view hands back its
		// holder through the tag.
		if(convertView == null){
			holder = new viewHodle();
			convertView = inflater.inflate(R.layout.right_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.right_item_imageview);
			holder.tv_zero = (TextView) convertView.findViewById(R.id.right_item_zero);
			holder.tv_one = (TextView) convertView.findViewById(R.id.right_item_one);
			holder.tv_two = (TextView) convertView.findViewById(R.id.right_item_two);
			holder.tv_three = (TextView) convertView.findViewById(R.id.right_item_three);
			holder.tv_four = (TextView) convertView.findViewById(R.id.right_item_four);
			holder.tv_five = (TextView) convertView.findViewById(R.id.right_item_five);
			holder.tv_info = (TextView) convertView.findViewById(R.id.right_item_info);
			holder.tv_name = (TextView) convertView.findViewById(R.id.right_item_name);
			holder.view = convertView.findViewById(R.id.right_item_layout);
			holder.ivSave = (ImageView) convertView.findViewById(R.id.right_item_save);
			convertView.setTag(holder);
		}
		else{
			holder = (viewHodle) convertView.getTag();
		}
		
		Record record = list.get(position);
		Integer tag = record.getTag();
		settingImage(holder.imageView, tag);			
		
		String[] listName = record.getListName();
		String[] units = record.getUnits();
		Double[] numbers = record.getNumbers();
		// The first three lines are always filled, so every record needs at least three names,
		// numbers and units; each number is unboxed into format, so a null entry throws.
		holder.tv_zero.setText(listName[0]+":"+format(numbers[0])+units[0]);
		holder.tv_one.setText(listName[1]+":"+format(numbers[1])+units[1]);
		holder.tv_two.setText(listName[2]+":"+format(numbers[2])+units[2]);
		
		// Reset before the checks below, because a recycled row may still be hidden from the
		// record it showed before.
		holder.view.setVisibility(View.VISIBLE);
		
		// The last name, G', is never listed: row three needs at least five names, row four six.
		if(listName.length-1 > 3){
			holder.tv_three.setText(listName[3]+":"+format(numbers[3])+units[3]);
		}else {
			holder.view.setVisibility(View.GONE);
		}
		
		// Without a fourth value only its row is hidden, so row three stays shown.
		if(listName.length-1 > 4){
			holder.tv_four.setVisibility(View.VISIBLE);
			holder.tv_four.setText(listName[4]+":"+format(numbers[4])+units[4]);
		}else {
			holder.tv_four.setVisibility(View.GONE);
		}
		
		String name = record.getName();
		holder.tv_name.setText(name);
		
		String grade = record.getGrade();
		String materialName = record.getMaterialName();
		// Example: grade "A" and material "Steel" give "A    Steel"; a grade that is empty or the
		// literal text "null" is dropped, leaving "Steel"; if both are dropped the info line is
		// hidden.
		String str = "";
		if(StringUtils.isNotEmpty(grade) && !grade.equals("null")){
			str = grade+"    ";
		}
		
		if(StringUtils.isNotEmpty(materialName) && !materialName.equals("null")){
			str = str + materialName;
		}
		
		if(StringUtils.isNotEmpty(str) && !str.equals("null")){
			holder.tv_info.setVisibility(View.VISIBLE);
			holder.tv_info.setText(str);
		}else {
			holder.tv_info.setVisibility(View.GONE);
		}
		
		// Only the value 1 shows the save marker; the visibility is set on both branches because
		// views are recycled.
		if(record.getIsdel() == 1){
			holder.ivSave.setVisibility(View.VISIBLE);
		}else {
			holder.ivSave.setVisibility(View.GONE);
		}
				
		return convertView;
	}
	
	static class viewHodle{
		ImageView imageView;
		TextView tv_zero;
		TextView tv_one;
		TextView tv_two;
		TextView tv_three;
		TextView tv_four;
		TextView tv_five;
		TextView tv_name;
		TextView tv_info;
		View view;
		ImageView ivSave;
	}
	
	/**
	 * Tags 0 to 11 each pick a background; any other value leaves whatever background a recycled
	 * view already had, and a null tag throws when the switch unboxes it.
	 */
	private void settingImage(ImageView imageView, Integer tag){
		switch (tag) {
		case 0:
			imageView.setBackgroundResource(R.drawable.cylinder_click);
			break;
		case 1:
			imageView.setBackgroundResource(R.drawable.cube_click);
			break;	
		case 2:
			imageView.setBackgroundResource(R.drawable.circular_click);
			break;		
		case 3:
			imageView.setBackgroundResource(R.drawable.segment_click);
			break;
		case 4:
			imageView.setBackgroundResource(R.drawable.segment_r_click);
			break;
		case 5:
			imageView.setBackgroundResource(R.drawable.circular_l_click);
			break;
		case 6:
			imageView.setBackgroundResource(R.drawable.rounding_click);
			break;
		case 7:
			imageView.setBackgroundResource(R.drawable.disk_raised_click);
			break;
		case 8:
			imageView.setBackgroundResource(R.drawable.disk_concave_click);
			break;		
		case 9:
			imageView.setBackgroundResource(R.drawable.buxiangshuoming_icon);
			break;
		case 10:
			imageView.setBackgroundResource(R.drawable.siphonate_click);
			break;
		case 11:
			imageView.setBackgroundResource(R.drawable.ring_click);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Double-to-string uses scientific notation for large or tiny values, so the mantissa is
	 * rounded apart from the exponent: 1.234567891E8 splits into "1.234567891" and "8", rounds to
	 * 1.234568 and returns "1.234568E8". Plain values round directly: 0.1234567 gives "0.123457",
	 * while 5.0 formats as "5" and parses back to "5.0". The US symbols keep '.' as the decimal
	 * point so Double.parseDouble can read the result.
	 */
	public String format(double f){
		String str = f+"";
		String[] parts = str.split("E");
		DecimalFormat df = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
		if(parts.length==2){
			f = Double.parseDouble(df.format(Double.parseDouble(parts[0])));
			return f+"E"+parts[1];
		}
		else {
			return Double.parseDouble(df.format(f))+"";
		}
	}
}
