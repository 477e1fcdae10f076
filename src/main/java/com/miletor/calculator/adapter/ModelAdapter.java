/*
 * Lists materials by name, each row carrying an icon that marks whether the material is common,
 * and writes changes through DataBaseHandle when that icon is tapped. With type "0", a tap toggles
 * the flag in the database, in the item and on the icon. With any other type, a tap clears the
 * flag and removes the material from the list, so its row disappears. getView stores each row's
 * position on its icon, and onClick reads it back to find the item.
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
import com.miletor.calculator.database.DataBaseHandle;
import com.miletor.calculator.modle.Material;

import java.util.ArrayList;
import java.util.Iterator;

public class ModelAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater inflater ;
    private ArrayList<Material> list ;
    private DataBaseHandle baseHandle;
    /**
     * Chooses the tap behavior in onClick; updata replaces it along with the list.
     */
    private String type ;

    public ModelAdapter(Context context, ArrayList<Material> list, String type){

        this.list = list ;
        this.type = type ;
        inflater = LayoutInflater.from(context);
        baseHandle = new DataBaseHandle(context);
    }



    public void updata(ArrayList<Material> list,String type){
        this.list = list ;
        this.type = type;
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
        viewHodle holder ;
        if(view == null){
            holder = new viewHodle();
            view = inflater.inflate(R.layout.textview,null);
            holder.tv = (TextView) view.findViewById(R.id.textview);
            holder.imageView = (ImageView) view.findViewById(R.id.textview_imageview);
            holder.imageView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        }else{
            holder = (viewHodle) view.getTag();
        }
        holder.tv.setText(list.get(i).getMaterial_name());
        if(list.get(i).getIsCommon()==0){

            holder.imageView.setImageResource(R.drawable.add_common);
        }else{
            holder.imageView.setImageResource(R.drawable.cancel_common);
        }
        // The position tag is rewritten on every bind, so a recycled icon points at its current
        // row.
        holder.imageView.setTag(i);
        holder.imageView.setOnClickListener(this);
        return view;
    }
    static class viewHodle{
        TextView tv ;
        ImageView imageView;
    }

    @Override
    public void onClick(View view) {
        ImageView imageView = (ImageView)view ;
        Integer i = (Integer) view.getTag();
        String _id = list.get(i).get_id() ;
        // Read from the list item, which type "0" updates below, so a second tap sends the other
        // value.
        Integer isCommon = list.get(i).getIsCommon();

        if("0".equals(type)){
            if(isCommon == 0){
                // The tapped icon is changed directly and no redraw is requested, since the item's
                // flag is set to match below.
                imageView.setImageResource(R.drawable.cancel_common);
                baseHandle.updata(_id,"1");
            }else{
                imageView.setImageResource(R.drawable.add_common);
                baseHandle.updata(_id,"0");
            }
            list.get(i).setIsCommon(isCommon == 0 ? 1 : 0);
        }else{
            baseHandle.updata(_id,"0");
            // Removes every item with the tapped id, not only the tapped position, and the redraw
            // then moves later rows up.
            Iterator<Material> iterator = list.iterator() ;

            while (iterator.hasNext()){
                Material material = iterator.next();
                if(material.get_id().equals(_id)){
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }
}
