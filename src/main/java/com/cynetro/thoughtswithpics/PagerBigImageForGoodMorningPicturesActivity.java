/*
 * Full-screen pager for images whose URLs and starting position come from the launching intent,
 * with buttons to set the visible image as wallpaper, share it, or save it. Each button handler
 * first finds the image view of the current page through view tags; the action method then checks
 * both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE before acting. If either is missing,
 * requestForPermissions shows an explanation whose OK button asks the system with request code 1,
 * and onRequestPermissionsResult offers to ask again after a denial. After a grant nothing is
 * retried, so the user presses the button again. The imageView field is shared state: the handlers
 * set it, and saveImage reads it instead of taking a parameter.
 */
package com.cynetro.thoughtswithpics;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PagerBigImageForGoodMorningPicturesActivity extends Activity {

    // layout elements
    private ImageButton btnSet;
    private ImageButton btnSave;
    private ImageButton btnShare;
    /**
     * Static, so each new instance of this activity overwrites it with its own layout's control
     * bar.
     */
    public static LinearLayout imageControls;
    private ViewPager viewPager;
    private View currentItem;
    /**
     * Set by every button handler just before its action runs; saveImage reads this field rather
     * than an argument.
     */
    private MotivationalQuotesTouchImageView imageView;
    private int categoryId, imageId;
    private String from;
    private ImageUtilitiesMotivationalQuotes imageUtilities;
    /**
     * The same two permissions are used by every check and by both request paths.
     */
    String[] permissionsRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_morning);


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

        btnSet = this.findViewById(R.id.btnSetAsBackground);
        btnSave = this.findViewById(R.id.btnSave);
        btnShare = this.findViewById(R.id.btnShare);
        imageUtilities = new ImageUtilitiesMotivationalQuotes(this);

        imageControls = this.findViewById(R.id.imageControls);
        viewPager = this.findViewById(R.id.pager);

        // Both extras come from the grid screen; position defaults to 0 when absent.
        ArrayList<String> images = getIntent().getStringArrayListExtra("urls");
        int position=getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new MotivationalQuotesViewPagerAdapter(this.getApplicationContext(), images));
        // Called after setAdapter so the pager has pages to jump to and opens on the tapped image.
        viewPager.setCurrentItem(position);
        permissionsRequired=new String[]{WRITE_EXTERNAL_STORAGE,READ_PHONE_STATE};
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means the current page's views are not built yet, and the tap does
                // nothing.
                imageView = getCurrentImage();
                if (imageView != null) {
                    setMyWallpaper (imageView);
                }
            }
        });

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
                // The name comes from the page index, for example page 3 gives "goodday3", so
                // saving the same page twice reuses one name.
                String imageName = "goodday" + viewPager.getCurrentItem();
                if (imageView != null) {
                    saveImage(imageName);
                    
                }
            }
        });

    }

    /**
     * @return null if the item is not yet available, or the current MotivationalQuotesTouchImageView
     *         if available
     */
    private MotivationalQuotesTouchImageView getCurrentImage() {
        // Finds the page only if its root carries the tag "capture_<index>" and its image carries
        // "image_<index>"; for page 2 it looks up "capture_2" and then "image_2" inside that page.
        currentItem = viewPager.findViewWithTag("capture_" + viewPager.getCurrentItem());
        if (currentItem != null) {
            return currentItem.findViewWithTag("image_" + viewPager.getCurrentItem());
        }
        return null;
    }
    public void shareImage(ImageView imageView) {
        if(ContextCompat.checkSelfPermission(PagerBigImageForGoodMorningPicturesActivity.this,WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(PagerBigImageForGoodMorningPicturesActivity.this,READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
            // The cast requires the view to hold a BitmapDrawable at the moment of sharing.
            Bitmap bmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            // A timestamp in the name, as in share_image_<millis>.jpg, gives each share a new file
            // in Downloads.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".jpg");
            // The result of mkdirs is not checked; if the folder can't be made, the write below
            // fails and takes the toast path.
            file.getParentFile().mkdirs();

            // A write failure opens no chooser.
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 60 keeps the shared file small.
                bmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image could not be shared.", Toast.LENGTH_SHORT).show();
                return;
            }

            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(share, "Share Image"));
        }else{
            requestForPermissions(permissionsRequired);
        }
    }

    public void saveImage(String imageName ) {

        if(ContextCompat.checkSelfPermission(PagerBigImageForGoodMorningPicturesActivity.this,WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(PagerBigImageForGoodMorningPicturesActivity.this,READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
            // Saves whatever the imageView field holds, which the Save handler has just set; the
            // toast follows the call with no check of its result.
            imageUtilities.saveImage(imageView, imageName);
            Toast.makeText(getApplicationContext(), "Image has been saved.", Toast.LENGTH_SHORT).show();
        }else{
            requestForPermissions(permissionsRequired);
        }


    }

    public void setMyWallpaper(ImageView imageView) {
        if(ContextCompat.checkSelfPermission(PagerBigImageForGoodMorningPicturesActivity.this,WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(PagerBigImageForGoodMorningPicturesActivity.this,READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
            imageUtilities.setWallpaper(imageView);
        }else{
            requestForPermissions(permissionsRequired);
        }
    }

    /**
     * Shows the reason first; the system prompt appears only after OK, with request code 1, which
     * onRequestPermissionsResult matches.
     */
    void requestForPermissions(String[] permissions){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Need Permission");
        alertDialogBuilder.setMessage("This app needs some permission to work properly like Storage permission: to Save and Share pictures.\nIf you do not give this permission, you can not share and save the image.\nPlease click on allow to give permissions.");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                ActivityCompat.requestPermissions(PagerBigImageForGoodMorningPicturesActivity.this,permissionsRequired,1);

            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==1){
            boolean isPermitted=false;
            // Both results must be granted, in the order of permissionsRequired; an empty result
            // array, as when the request is interrupted, counts as a denial.
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED
                    && grantResults[1]==PackageManager.PERMISSION_GRANTED){
                isPermitted=true;
            }
            // A denial offers OK to ask again or Cancel to give up; a grant ends here without
            // running the action the user pressed.
            if(!isPermitted) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("You denied the required Permission");
                alertDialogBuilder.setMessage("This app needs some permission to work properly like Storage permission: to Save and Share pictures.\nIf you do not give this permission, you can not share and save the image.\nPlease click on allow to give permissions.");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(PagerBigImageForGoodMorningPicturesActivity.this, permissionsRequired, 1);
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
}
