/*
 * Supplies list rows for a fixed string array. getView builds a fresh TextView on every call,
 * filling the row width at 100 pixels high with centered text, and fills it with the entry at that
 * position.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miletor.calculator.R;

public class PopupwindowAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backs the count, the item and the row text, and each position is used directly as the array
	 * index and as the row id.
	 */
	private String[] data;
	
	public PopupwindowAdapter(Context mContext,String[] data){
		this.mContext = mContext;
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holders = new viewHolder();	
		
		TextView textView = new TextView(mContext);
		// The outer params copy the inner ones' size; the height of 100 is in raw pixels, so row
		// height does not scale with screen density.
		textView.setLayoutParams(new AbsListView.LayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 100)));
		textView.setTextSize(20);
		textView.setTextColor(mContext.getResources().getColor(R.color.arg_000000));
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		holders.textView = textView;
		textView.setTag(holders);	
		
		holders.textView.setText(data[position]);
		
		return textView;
	}
	
	static class viewHolder{
		TextView textView;
	}
}
