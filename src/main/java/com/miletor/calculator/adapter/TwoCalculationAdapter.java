/*
 * Shows each Complex result as a row inflated from calculationtwo_item. A row holds a localized
 * name label, the value after "G(x):" with its unit, and a save marker when isSave is "1". Rows
 * reuse a holder stored in the view tag. updata replaces the list and triggers a redraw. format
 * rounds the value to at most six decimals.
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
import com.miletor.calculator.modle.Complex;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TwoCalculationAdapter extends BaseAdapter{

	private ArrayList<Complex> list;
	private LayoutInflater inflater;
	private Context context;
	
	public TwoCalculationAdapter(Context context,ArrayList<Complex> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void updata(ArrayList<Complex> list){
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
		// Views are looked up only when a row is first inflated; recycled rows recover their
		// holder from the tag.
		if(convertView == null){
			holder = new viewHodle();
			convertView = inflater.inflate(R.layout.calculationtwo_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.calculationtwo_item_name);
			holder.tvG = (TextView) convertView.findViewById(R.id.calculationtwo_item_G);//G
			holder.imageView = (ImageView) convertView.findViewById(R.id.calculationtwo_item_save);
			convertView.setTag(holder);
		}
		else{
			holder = (viewHodle) convertView.getTag();
		}
		
		Complex complex = list.get(position);
		String name = complex.getName();
		// Both a real null and the literal text "null" become empty, so the label ends right after
		// the colon; the equals call is written on the literal, so a null name does not throw.
		if("null".equals(name) || name == null){
			name = "";
		}
		holder.tvName.setText(context.getResources().getString(R.string.calculator_name)+":"+name);
		holder.tvG.setText("G(x):   "+format(complex.getNumber())+complex.getUnit());

		// Comparing from the literal treats a null flag as not saved; visibility is set on both
		// branches because a recycled row may carry the marker from another result.
		if("1".equals(complex.getIsSave())){
			holder.imageView.setVisibility(View.VISIBLE);
		}else {
			holder.imageView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class viewHodle{
		TextView tvName;
		TextView tvG;
		ImageView imageView;
	}
	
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
