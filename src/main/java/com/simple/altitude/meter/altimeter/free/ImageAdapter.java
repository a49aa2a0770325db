/*
 * Adapter that gives an adapter view six image cells, all showing the same drawable, and reuses
 * convertView when the framework passes one back.
 */
package com.simple.altitude.meter.altimeter.free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount returns this array's length, so adding or removing entries changes how many cells
     * appear.
     */
    private Integer[] images = {R.drawable.i1, R.drawable.i1, R.drawable.i1, R.drawable.i1, R.drawable.i1, R.drawable.i1};

    public long getItemId(int position) {
        return 0;
    }

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.images.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(this.context);
            // Padding is set only on newly created views; recycled views keep the padding they
            // already have.
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(this.images[position]);
        return imageView;
    }
}
