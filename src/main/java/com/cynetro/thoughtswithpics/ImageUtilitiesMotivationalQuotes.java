package com.cynetro.thoughtswithpics;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the picture of an ImageView into the public Pictures folder, or sets it as the wallpaper.
 * The view must hold a BitmapDrawable, as the picture pager's pages do.
 */
public class ImageUtilitiesMotivationalQuotes {

    private Context mContext;

    public ImageUtilitiesMotivationalQuotes(Context context) {
        mContext = context;
    }

    /**
     * Writes the picture as Pictures/<name>.jpg.
     */
    public void saveImage(ImageView imageView, String name) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.i("AppLog", "Image not saved: " + e.getMessage());
        }
    }

    public void setWallpaper(ImageView imageView) {
        try {
            WallpaperManager.getInstance(mContext).setBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
        } catch (IOException e) {
            Log.i("AppLog", "Wallpaper not set: " + e.getMessage());
        }
    }
}
