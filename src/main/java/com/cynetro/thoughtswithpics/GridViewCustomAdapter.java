/*
 * Shows one picture per drawable resource id in the given array, in array order, and the cell
 * count is the array length. Each cell is an ImageView, and a recycled one is reused when the grid
 * passes it in.
 */
package com.cynetro.thoughtswithpics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid adapter over drawable resource ids: each cell shows one picture.
 */
public class GridViewCustomAdapter extends BaseAdapter {

    private Context mContext;
    int[] images;

    public GridViewCustomAdapter(Context c, int[] images) {
        mContext = c;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing the recycled view keeps the number of ImageViews near the number on screen. The
        // cast holds because this adapter only returns ImageViews.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(mContext);
        // Lets the cell's bounds follow the picture's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(images[position]);
        return imageView;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
