/*
 * Feeds a grid whose items alternate between a shape code and text. Even positions hold an integer
 * string that setImageview turns into a shape icon, and odd positions are shown as plain text.
 * When the tag flag is set, the final item is shown as text even at an even position. isMultiple
 * changes the flag, and getView reads it on each bind.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miletor.calculator.R;

import java.util.ArrayList;

public class HSGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> lists ;
	private boolean tag = false;//最后一项是否作为文字显示

	public HSGridViewAdapter(Context context,ArrayList<String> list,boolean tag)
	{
		this.tag = tag ;
		mContext=context;
		mInflater= LayoutInflater.from(mContext);
		this.lists = list ;
	}
	/**
	 * Leaves tag at its default false, so every even position is drawn as an icon.
	 */
	public HSGridViewAdapter(Context context,ArrayList<String> list)
	{
		mContext=context;
		mInflater= LayoutInflater.from(mContext);
        this.lists = list ;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Only stores the flag; no redraw is requested, so cells already on screen change on their
	 * next bind.
	 */
	public void isMultiple(boolean tag){

		this.tag = tag ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView textView ;
		if (convertView == null) {
			textView = new TextView(mContext);
			// Cells are 80 by 80 pixels with centered black text on a light gray background.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(80, 80);
			textView.setPadding(1, 1, 1, 1);
			textView.setLayoutParams(params);
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.arg_EEEEEE));
			textView.setTextColor(mContext.getResources().getColor(R.color.arg_000000));
			view=textView;
			view.setTag(textView);
		}else{
			view=convertView;
			textView= (TextView) view.getTag();
		}
		// A recycled cell may hold the other kind's text or icon.
		textView.setText("");
		textView.setBackgroundColor(mContext.getResources().getColor(R.color.arg_EEEEEE));
		// For the list ["0","a","1","b","c"] with tag true, positions 0 and 2 show the cylinder
		// and cube icons, 1 and 3 show "a" and "b", and position 4, the last item, shows "c".
		if(position%2==0){

			if(this.tag == true && position==lists.size()-1){
				textView.setText(lists.get(position));
			}else{
				// An even entry that is not an integer string throws NumberFormatException here.
				setImageview(textView, Integer.parseInt(lists.get(position)));
			}
		}else{
			textView.setText(lists.get(position));
		}

		return view;
	}

	public void setImageview(TextView textView, Integer shape) {

		// Codes 0 through 11 follow the shape icon order; any other code leaves the gray
		// background set in getView.
		switch (shape){
			case 0:
				textView.setBackgroundResource(R.drawable.cylinder_icon);
				break ;
			case 1:
				textView.setBackgroundResource(R.drawable.cube_icon);
				break;
			case 2:
				textView.setBackgroundResource(R.drawable.circular_icon);
				break;
			case 3:
				textView.setBackgroundResource(R.drawable.segment_icon);
				break ;
			case 4:
				textView.setBackgroundResource(R.drawable.segment_r_icon);
				break;
			case 5:
				textView.setBackgroundResource(R.drawable.circular_l_icon);
				break;
			case 6:
				textView.setBackgroundResource(R.drawable.rounding_icon);
				break;
			case 7:
				textView.setBackgroundResource(R.drawable.disk_raised_icon);
				break;
			case 8:
				textView.setBackgroundResource(R.drawable.disk_concave_icon);
				break;
			case 9:
				textView.setBackgroundResource(R.drawable.orthogonal_icon);
				break;
			case 10:
				textView.setBackgroundResource(R.drawable.siphonate_icon);
				break;
			case 11:
				textView.setBackgroundResource(R.drawable.ring_icon);
				break;
		}
	}
}
