/*
 * Supplies a grid with one square image cell per shape icon, twelve in all. A cell uses its
 * pressed-style drawable when its position appears in the caller's list of selected positions, and
 * its plain drawable otherwise. The caller replaces that list through setList, which redraws the
 * grid, and getView asks select about each cell while binding it.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miletor.calculator.R;
import com.miletor.calculator.util.ContextData;

import java.util.ArrayList;

public class CustomizationAdapter extends BaseAdapter {

    private Context mContext;
    private int[] images;
    /**
     * Pressed-style drawables, index-aligned with images: entry k is shown instead of images[k]
     * when position k is selected.
     */
    private int[] images_c;
    /**
     * Positions to show as selected; it does not affect the item count, and an empty list leaves
     * every cell plain.
     */
    private ArrayList<Integer> list ;
    private Boolean isSelect;

    public CustomizationAdapter(Context context, ArrayList<Integer> list) {
        mContext = context;
        this.list = list ;
        images = new int[]{R.drawable.cylinder_icon, R.drawable.cube_icon, R.drawable.circular_icon, R.drawable.segment_icon, R.drawable.segment_r_icon,
                R.drawable.circular_l_icon, R.drawable.rounding_icon, R.drawable.disk_raised_icon, R.drawable.disk_concave_icon, R.drawable.orthogonal_icon,
                R.drawable.siphonate_icon, R.drawable.ring_icon};

        images_c = new int[]{R.drawable.cylinder_click, R.drawable.cube_click, R.drawable.circular_click, R.drawable.segment_click, R.drawable.segment_r_click,
                R.drawable.circular_l_click, R.drawable.rounding_click, R.drawable.disk_raised_click, R.drawable.disk_concave_click, R.drawable.orthogonal_click,
                R.drawable.siphonate_click, R.drawable.ring_click};
    }

    public void setList(ArrayList<Integer> list){
        this.list = list ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the icon array, not from the selection list, so the grid shows
        // twelve cells whatever is selected.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Side length in pixels is (width*3-20)/5 with integer division; for a width of 720
            // that is (2160-20)/5 = 428.
            int numberSize = (ContextData.getWidth().intValue()*3-20)/5 ;
            imageView.setLayoutParams(new AbsListView.LayoutParams(numberSize,numberSize));
            view=imageView;
            view.setTag(imageView);
        }else{
            view=convertView;
            imageView= (ImageView) view.getTag();
        }
        if(select(position)){

            imageView.setBackgroundResource(images_c[position]);
        }else{
            imageView.setBackgroundResource(images[position]);
        }

        return view;
    }

    /**
     * Linear scan of the selection list; duplicate entries still give true, and each Integer entry
     * is unboxed for the comparison with position.
     */
    public boolean select(int position){
        this.isSelect = false ;
        for (int i =0 ; i<list.size() ; i++){
            if(list.get(i)==position){
                this.isSelect = true ;
            }
        }
        return isSelect;
    }
}
