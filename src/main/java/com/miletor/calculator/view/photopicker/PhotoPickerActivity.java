/*
 * Lists in a grid every image path the media store returns, newest first, and lets the user tick
 * up to the "max_num" extra (1 when it is absent). The click listener and the adapter share
 * mPhotos and mSelected. A tap edits mSelected, then notifyDataSetChanged makes getView redraw
 * each tile's checkmark from it. The commit button returns the ticked paths as the "picker_result"
 * string list with RESULT_OK. Back, or commit with nothing ticked, finishes with no result set.
 */
package com.miletor.calculator.view.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.miletor.calculator.R;
import com.miletor.calculator.view.photopicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 选择图片: grid of the device's images; returns the picked paths as "picker_result".
 */
public class PhotoPickerActivity extends Activity {
    private ArrayList<String> mPhotos = new ArrayList<String>();
    private ArrayList<String> mSelected = new ArrayList<String>();
    /**
     * Most paths that may be ticked at once; with the default 1, a tap on a second photo only
     * shows the toast.
     */
    private int mMaxNum;
    /**
     * Tile edge in pixels, a third of the screen width (1080 px wide gives 360), passed as both
     * required sizes when decoding.
     */
    private int mSize;
    private PhotoAdapter mAdapter = new PhotoAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        mMaxNum = getIntent().getIntExtra("max_num", 1);
        mSize = getResources().getDisplayMetrics().widthPixels / 3;
        // 最新的图片在前
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mPhotos empty, so the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only column in the projection.
                mPhotos.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView gridView = (GridView) findViewById(R.id.photo_gridview);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPhotos.get(position);
                // A ticked photo is unticked before the limit is checked, so the limit never
                // blocks removing one.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mMaxNum) {
                    Toast.makeText(PhotoPickerActivity.this, getString(R.string.msg_maxi_capacity, mMaxNum), Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(path);
                }
                // Every branch redraws, which is how getView picks up the changed checkmarks.
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未选择时按取消处理
                if (!mSelected.isEmpty()) {
                    Intent data = new Intent();
                    // Paths go back in the order they were ticked, not in grid order.
                    data.putStringArrayListExtra("picker_result", mSelected);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because mPhotos is only filled in onCreate and never
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled tiles come back as they were, so every per-position view state below must
            // be set on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo_layout, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.imageview_photo);
            // Placeholder first: if decoding fails display sets nothing, and a recycled tile would
            // otherwise keep an earlier position's bitmap.
            image.setImageResource(R.drawable.ic_photo_loading);
            // Decodes on this thread, sampled down toward mSize by mSize.
            ImageLoader.getInstance().display(PhotoPickerActivity.this, mPhotos.get(position), image, mSize, mSize);
            // The checkmark shows only for paths in mSelected.
            convertView.findViewById(R.id.checkmark).setVisibility(mSelected.contains(mPhotos.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
