/*
 * Full-screen pager for GIFs whose URLs and starting position come from the launching intent, with
 * Save and Share buttons. Both buttons go through the same two-permission check and code-1 request
 * dialogs as the image pager, then start a GifAsyncTask. The task downloads the original file of
 * the page that is current when it runs. It copies that file into Pictures/Daily_Wishes as a new
 * .gif and asks the media scanner to index it. The needToShare flag, set by the button's method
 * before the task starts, decides whether a share chooser opens once the file is written.
 */
package com.cynetro.thoughtswithpics;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;


public class PagerBigImageGifActivity extends Activity {

    // layout elements
    private ImageButton btnSave;
    private ImageButton btnShare;
    public static LinearLayout imageControls;
    private ViewPager viewPager;
    private View currentItem;
    private MotivationalQuotesTouchImageView imageView;
    private int categoryId, imageId;
    private String from;
    private ImageUtilitiesMotivationalQuotes imageUtilities;
    String[] permissionsRequired;
    /**
     * Kept as a field because the background task indexes it by the current page.
     */
    ArrayList<String> urls;
    int pos;
    private ImageButton btnSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_gif);


        // hide the status bar on older versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // allow sharing file:// URIs on newer versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        btnSave = this.findViewById(R.id.btnSave);
        btnShare = this.findViewById(R.id.btnShare);
        imageUtilities = new ImageUtilitiesMotivationalQuotes(this);

        imageControls = this.findViewById(R.id.imageControls);
        viewPager = this.findViewById(R.id.pager);

        // The list must be non-null and hold an entry for every page, since doInBackground calls
        // urls.get with the current index.
        urls = getIntent().getStringArrayListExtra("urls");
        pos = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new MotivationalQuotesViewPagerGifAdapter(this.getApplicationContext(), urls));
        // Called after setAdapter so the pager opens on the image tapped in the grid.
        viewPager.setCurrentItem(pos);
        permissionsRequired = new String[]{WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView = getCurrentImage();
                if (imageView != null) {
                    shareImage(imageView);

                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView = getCurrentImage();
                if (imageView != null) {
                    saveImage(imageView);
                    // Shown as soon as saveImage returns, while the download is still running or
                    // the permission dialog is up.
                    Toast.makeText(getApplicationContext(), "Image has been saved.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * @return null if the item is not yet available, or the current MotivationalQuotesTouchImageView
     * if available
     */
    private MotivationalQuotesTouchImageView getCurrentImage() {
        currentItem = viewPager.findViewWithTag("capture_" + viewPager.getCurrentItem());
        if (currentItem != null) {
            return currentItem.findViewWithTag("image_" + viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Written on the UI thread before each task starts and read in saveGifImage on the UI thread;
     * a later tap changes it for any task that has not finished yet.
     */
    boolean needToShare = false;

    public void shareImage(ImageView imageView) {
        needToShare = true;
        if (ContextCompat.checkSelfPermission(PagerBigImageGifActivity.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PagerBigImageGifActivity.this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // Share and save start the same task; only needToShare, set above, tells it which one
            // to do.
            new GifAsyncTask().execute();

        } else {
            requestForPermissions(permissionsRequired);
        }
    }

    public void saveImage(ImageView imageView) {
        needToShare = false;
        if (ContextCompat.checkSelfPermission(PagerBigImageGifActivity.this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PagerBigImageGifActivity.this, READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            new GifAsyncTask().execute();

        } else {
            requestForPermissions(permissionsRequired);

        }

    }


    /**
     * Explains the need first; the system prompt appears only after OK, using request code 1.
     */
    void requestForPermissions(String[] permissions) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Need Permission");
        alertDialogBuilder.setMessage("This app needs some permission to work properly like Storage permission: to Save and Share pictures.\nIf you do not give this permission, you can not share and save the image.\nPlease click on allow to give permissions.");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                ActivityCompat.requestPermissions(PagerBigImageGifActivity.this, permissionsRequired, 1);

            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            boolean isPermitted = false;
            // Both results must be granted, in the order of permissionsRequired; an empty array
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                isPermitted = true;
            }
            // After a grant nothing is started; the user presses Save or Share again.
            if (!isPermitted) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("You denied the required Permission");
                alertDialogBuilder.setMessage("This app needs some permission to work properly like Storage permission: to Save and Share pictures.\nIf you do not give this permission, you can not share and save the image.\nPlease click on allow to give permissions.");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(PagerBigImageGifActivity.this, permissionsRequired, 1);
                    }
                });

                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                alertDialogBuilder.show();

            }

        }
    }

    Bitmap bmap;
    int m;
    String name, d;
    File dir1, file;

    /**
     * Runs the blocking download in doInBackground and does the file copy and share in
     * onPostExecute, which runs on the UI thread.
     */
    class GifAsyncTask extends AsyncTask<Void, Void, File> {
        @Override
        protected File doInBackground(Void... voids) {
            // downloadOnly at SIZE_ORIGINAL fetches the unscaled source file into Glide's cache,
            // and get() blocks until it is there, which is why this runs off the UI thread. Any
            // failure, including a bad index, becomes null.
            try {
                return Glide.with(getApplicationContext())
                        .load(urls.get(viewPager.getCurrentItem()))
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // A failed download ends the task quietly, with no toast.
            if (file == null) return;
            try {
                // The cached file is read into memory and then written to a new file, so the saved
                // GIF is the original bytes, not a re-encoded frame.
                saveGifImage(getApplicationContext(), getBytesFromFile(file), "share" + System.currentTimeMillis() + ".gif");
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sizes the array to the file length, rejecting lengths beyond Integer.MAX_VALUE because
         * arrays use int indexes. It loops because read may return fewer bytes than asked: for a
         * 10,000-byte file, reads of 4,096 and then 5,904 bring offset to 10,000 and end the loop.
         * If read hits the end (-1) early, offset stays short and an IOException is thrown.
         */
        public byte[] getBytesFromFile(File file) throws IOException {
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                throw new IOException("File is too large!");
            }
            byte[] bytes = new byte[(int) length];
            int offset = 0;
            int numRead = 0;
            InputStream is = new FileInputStream(file);
            try {
                while (offset < bytes.length
                        && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                    offset += numRead;
                }
            } finally {
                // The stream is closed even when a read throws.
                is.close();
            }
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            return bytes;
        }


        public void saveGifImage(Context context, byte[] bytes, String title) {
            try {
                // The files go into a Daily_Wishes folder under the shared Pictures directory,
                // created on first use.
                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(root, "Daily_Wishes");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File fp = null;
                // If the folder still doesn't exist, fp stays null, Uri.fromFile below throws, and
                // the catch shows the failure toast.
                if (file.exists()) {
                    // Create a file name
                    fp = new File(file, "share_image_" + System.currentTimeMillis() + ".gif");
                    // Create the file
                    FileOutputStream out = new FileOutputStream(fp);
                    out.write(bytes);
                    out.flush();
                    // Close the file
                    out.close();
                    // Tell the gallery app to show this file.
                    MediaScannerConnection.scanFile(context, new String[]{fp.getAbsolutePath()}, new String[]{"image/gif"}, null);
                }
                Log.i("AppLog", "I am Here 1");
                // The share intent is built in both modes but launched only when needToShare is
                // set; in save mode the written file is the whole result.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fp));
                Log.i("AppLog", "I am Here 2");
                if (needToShare)
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
            } catch (Exception e) {
                // Any write or intent failure is logged and reported with a toast; nothing is
                // retried.
                e.printStackTrace();
                Log.i("AppLog ", "2 Exception  " + e.getMessage());
                Toast.makeText(context, "Image could not be saved.", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
