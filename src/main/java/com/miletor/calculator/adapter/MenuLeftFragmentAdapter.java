/*
 * Renders the side menu's rows, pairing each label from the list with the icon at the same index
 * in a fixed array. A divider line is shown only under the row at position 4. updata replaces the
 * labels and redraws.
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

import java.util.ArrayList;

public class MenuLeftFragmentAdapter extends BaseAdapter{

    private Context context ;
    /**
     * Eight icons indexed by position, the last three identical; the label list must not exceed
     * eight entries, or images[i] throws ArrayIndexOutOfBoundsException.
     */
    private int[] images ;
    private ArrayList<String> list;
    private LayoutInflater inflater;

    public MenuLeftFragmentAdapter(Context context, ArrayList<String> list){
        this.context = context ;
        this.list = list ;
        images = new int[]{R.drawable.language_icon,R.drawable.setting_icon,R.drawable.introduce_icon,
        R.drawable.versions_icon,R.drawable.about,R.drawable.consult_icon,R.drawable.consult_icon,R.drawable.consult_icon};
        inflater = LayoutInflater.from(context);
    }

    public void updata(ArrayList<String> list){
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

        ViewHolder holder ;
        if(view==null){

            holder = new ViewHolder() ;
            view = inflater.inflate(R.layout.menu_left_item,null) ;
            holder.textView = (TextView) view.findViewById(R.id.mli_textview);
            holder.imageView = (ImageView) view.findViewById(R.id.mli_imageview);
            holder.tv_line = (TextView) view.findViewById(R.id.tv_line);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.textView.setText(list.get(i));
        holder.imageView.setImageResource(images[i]);

        // Visibility is set on every bind, so a recycled row does not keep the divider from
        // position 4.
        if(i ==4 ){
            holder.tv_line.setVisibility(View.VISIBLE);
        }else{
            holder.tv_line.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        private TextView textView ;
        private ImageView imageView ;
        private TextView tv_line;
    }
}
