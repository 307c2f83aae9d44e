/*
 * Keeps the parent pager's pages and tags and changes only how each picture loads. Glide decodes
 * the URL into a GlideDrawable, which is set on the page's view and started, so GIFs animate
 * instead of showing as a still bitmap. The view then holds a GlideDrawable, not a BitmapDrawable.
 */
package com.cynetro.thoughtswithpics;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

/**
 * Pager over GIF URLs, tagged as in MotivationalQuotesViewPagerAdapter; each page plays its GIF.
 */
public class MotivationalQuotesViewPagerGifAdapter extends MotivationalQuotesViewPagerAdapter {

    public MotivationalQuotesViewPagerGifAdapter(Context context, ArrayList<String> urls) {
        super(context, urls);
    }

    @Override
    void load(String url, final ImageView imageView) {
        Glide.with(mContext).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource);
                // Looping forever is set before start, so the first playback already repeats.
                resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                resource.start();
            }
        });
    }
}
