/*
 * Binds news rows with a title, a description and a picture. Universal Image Loader fetches the
 * picture from a URL built as HttpUtil.HOST followed by the item's title image path. Display
 * options come from the shared ContextData.options, and updata replaces the list and redraws.
 */
package com.miletor.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miletor.calculator.R;
import com.miletor.calculator.modle.NewsList;
import com.miletor.calculator.util.ContextData;
import com.miletor.calculator.util.HttpUtil;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private Context context ;
    private ArrayList<NewsList> list ;
    /**
     * Captured when the adapter is created; assigning a new value to ContextData.options later
     * does not reach this adapter.
     */
    private DisplayImageOptions options = ContextData.options ;
    private LayoutInflater inflater ;

    public NewsAdapter(Context context,ArrayList<NewsList> list){
        this.context = context ;
        this.list = list ;
        inflater = LayoutInflater.from(context);
    }

    public void updata(ArrayList<NewsList> list){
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
            view = inflater.inflate(R.layout.news_item,null);
            holder.tvTitle = (TextView) view.findViewById(R.id.news_item_title);
            holder.imsgeview = (ImageView) view.findViewById(R.id.news_item_im);
            holder.tvInfo = (TextView) view.findViewById(R.id.news_item_info);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        NewsList newsList = list.get(i);
        holder.tvTitle.setText(newsList.getTitle());
        holder.tvInfo.setText(newsList.getDescription());
        // Host and path are joined as they are, with no separator added between them.
        String url = HttpUtil.HOST+newsList.getTitle_img();
        // ImageLoader must be initialised before the first bind; the load is tied to this
        // ImageView, so a load started for an earlier row is not shown once the view is rebound.
        ImageLoader.getInstance().displayImage(url, holder.imsgeview, options);

        return view;
    }

    static class ViewHolder{
        private TextView tvInfo ;
        private TextView tvTitle ;
        private ImageView imsgeview ;
    }
}
