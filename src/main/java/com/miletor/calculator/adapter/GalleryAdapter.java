/*
 * Fills a grid of number-button cells, one per string in data, and the current type and unit
 * decide each cell's styling. Type "calcuiator" gives larger text in the rightmost cells except
 * position 3, and type "unit" gives the cell whose text equals unit a gray background. setData
 * swaps all three values together and redraws.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.miletor.calculator.R;

public class GalleryAdapter extends BaseAdapter{

	private String [] data;//数据
	private Context mContext;
	private LayoutInflater mInflater;
	private String unit;
	private String type;
	public GalleryAdapter(Context Context,String [] data, String type,String unit){

		this.mContext=Context;
		this.unit=unit;
		mInflater= LayoutInflater.from(mContext);
		this.data=data;
		this.type = type;
	}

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

	/**
	 * Returns the adapter's own array reference, not a copy.
	 */
	public String [] getData(){
		return data ;
	}

	public void setData(String [] data,String type,String unit){
		this.unit = unit ;
		this.data = data ;
		this.type = type ;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_item,null);
			holder.tv=(Button) convertView.findViewById(R.id.gv_bt);
			// The button neither takes focus nor handles clicks, so taps on a cell go to the
			// grid's own item click handling.
			holder.tv.setFocusable(false);
			holder.tv.setClickable(false);
			holder.tv.setBackgroundResource(R.drawable.number_button);
			holder.tv.setTextSize(20);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv.setText(data[position]);
		// With four columns, (position+1)%4==0 is the rightmost cell; position 3 keeps the smaller
		// size. Every other cell is set back to 20, as a recycled view may hold 25.
		if((position+1)%4 ==0 && "calcuiator".equals(type) && position!=3){
			holder.tv.setTextSize(25);
		}else{
			holder.tv.setTextSize(20);
		}
		// Each bind reassigns the background, because a recycled cell may still carry the gray
		// highlight of another position.
		if(data[position].equals(unit) && "unit".equals(type)){
            holder.tv.setBackgroundColor(mContext.getResources().getColor(R.color.arg_999999));
		}else{
			holder.tv.setBackgroundResource(R.drawable.number_button);
		}
		return convertView;
	}

	static class ViewHolder
	{
		Button tv;
	}
}
