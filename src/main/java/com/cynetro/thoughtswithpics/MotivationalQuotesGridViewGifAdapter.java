/*
 * Fills a grid from a list of URLs held by ArrayAdapter, so getItem returns the URL at a position.
 * Each cell inflates the given layout, whose root must be an ImageView, and hands the URL to Glide
 * to load into it.
 */
package com.cynetro.thoughtswithpics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid adapter over GIF URLs: each cell, inflated from the given layout, shows its URL's GIF
 * through Glide.
 */
public class MotivationalQuotesGridViewGifAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int layout;

    public MotivationalQuotesGridViewGifAdapter(Context context, int layout, ArrayList<String> urls) {
        super(context, layout, urls);
        mContext = context;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated against parent without being attached, so the grid can add it
        // itself.
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        // Glide ties the request to the view, so a reused cell drops the load it had for its old
        // position.
        Glide.with(mContext).load(getItem(position)).into(imageView);
        return imageView;
    }
}
