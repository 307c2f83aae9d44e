package com.cynetro.thoughtswithpics;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

/**
 * Pager over picture URLs. Each page root is tagged "capture_<position>" and its
 * MotivationalQuotesTouchImageView "image_<position>", which is how the pager activities find the
 * picture shown. The picture is set as a still bitmap, so the view holds a BitmapDrawable.
 */
public class MotivationalQuotesViewPagerAdapter extends PagerAdapter {

    Context mContext;
    ArrayList<String> urls;

    public MotivationalQuotesViewPagerAdapter(Context context, ArrayList<String> urls) {
        mContext = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.pager_image, container, false);
        page.setTag("capture_" + position);
        ImageView imageView = page.findViewById(R.id.imageViewPage);
        imageView.setTag("image_" + position);
        load(urls.get(position), imageView);
        container.addView(page);
        return page;
    }

    /**
     * Glide's view targets keep their request in the view's tag, so the picture goes through a
     * SimpleTarget that leaves the "image_" tag alone.
     */
    void load(String url, final ImageView imageView) {
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
