package com.simple.altitude.meter.altimeter.free;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private Integer[] images = {R.drawable.i1, R.drawable.i1, R.drawable.i1, R.drawable.i1, R.drawable.i1, R.drawable.i1};

    public long getItemId(int i) {
        return 0;
    }

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.images.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        if (view == null) {
            imageView = new ImageView(this.context);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) view;
        }
        imageView.setImageResource(this.images[i]);
        return imageView;
    }
}
