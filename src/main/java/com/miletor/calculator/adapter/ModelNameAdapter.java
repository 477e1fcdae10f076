/*
 * Shows the name of each material group as one text row, reusing inflated rows through a holder;
 * updata swaps in a new list and redraws.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miletor.calculator.R;
import com.miletor.calculator.modle.MaterialGroup;

import java.util.ArrayList;

public class ModelNameAdapter extends BaseAdapter {

    private LayoutInflater inflater ;
    private ArrayList<MaterialGroup> list ;

    public ModelNameAdapter(Context context, ArrayList<MaterialGroup> list){

        this.list = list ;
        inflater = LayoutInflater.from(context);
    }

    public void updata(ArrayList<MaterialGroup> list){
        this.list = list ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i ;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHodle holder;
        // Only a new row is inflated; a recycled one reuses its holder, and the text is set on
        // every bind so it never shows an old group name.
        if(view == null){
            holder = new viewHodle() ;
            view = inflater.inflate(R.layout.textview,null);
            holder.tv = (TextView) view.findViewById(R.id.textview);
            view.setTag(holder);
        }else{
            holder = (viewHodle) view.getTag();
        }
        holder.tv.setText(list.get(i).getGroup_name());
        return view;
    }

    static class viewHodle{
        TextView tv ;
    }
}
