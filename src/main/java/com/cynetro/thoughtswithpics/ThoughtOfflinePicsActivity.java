/*
 * Shows a grid of bundled drawable images and lets the user view, share or save one of them. A tap
 * stores the grid position in imageSelected and opens an enlarged dialog whose Share and Save
 * buttons call shareImage and saveImage. A long press stores the same position and opens a
 * one-item chooser that shares. Sharing and saving both decode the resource at imageSelected and
 * write it as a JPEG into the public Downloads directory, so the position must be set before
 * either runs. When storage and phone-state permissions are not both granted, an explanation
 * dialog requests them, and the result callback may offer one more request.
 */
package com.cynetro.thoughtswithpics;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ThoughtOfflinePicsActivity extends AppCompatActivity
{
    GridView gridView;
    GridViewCustomAdapter gridViewCustomAdapter;
    ImagesMotivationalQuotes imageCollection;
    /**
     * Kept in a field so the choice listener, created before the dialog exists, can dismiss it
     * later.
     */
    AlertDialog optionDialog;
    /**
     * Drawable resource ids; the adapter, the big-image dialog, sharing and saving all index this
     * one array by grid position.
     */
    int[] imageArrayToBePopulated;
    /**
     * Position of the last tapped or long-pressed cell; the dialog buttons read this field later
     * rather than a captured position.
     */
    int imageSelected;
    SharedPreferences shfObject;
    SharedPreferences.Editor shfEditorObject;
    /**
     * Requested together, and checkPermission demands that both be granted.
     */
    String[] permissionsRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_pics);
        imageCollection = new ImagesMotivationalQuotes();
        // Because adapter and dialogs share this array, a grid position is directly an index into
        // it.
        imageArrayToBePopulated = imageCollection.thoughts;

        gridView = findViewById(R.id.gridViewCustom);

        gridViewCustomAdapter = new GridViewCustomAdapter(this,imageArrayToBePopulated);

        gridView.setAdapter(gridViewCustomAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stored before the dialog opens, because its Share and Save buttons run later and
                // read only this field.
                imageSelected = position;
                showBigImage();
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                imageSelected = position;
                showOptionDialog(position);
                // Returning true consumes the long press, so the plain click listener does not
                // also open the big-image dialog.
                return true;
            }
        });

        permissionsRequired = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Inflates the bigimage layout around the resource at imageSelected; the positive button
     * shares and the negative button saves that same image.
     */
    void showBigImage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View bigImageBuilder = inflater.inflate(R.layout.bigimage, null);
        ImageView imageBigImage = bigImageBuilder.findViewById(R.id.imageViewBigImage);
        imageBigImage.setImageResource(imageArrayToBePopulated[imageSelected]);
        builder.setView(bigImageBuilder)
                // Add action buttons
                .setPositiveButton("Share", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        shareImage();
                    }
                })
                .setNegativeButton("Save", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        saveImage();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    public void showOptionDialog(int selectedPosition)
    {
        final CharSequence[] options = {" Share "};
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Select the Action");
        // With -1 no item starts checked, so the first tap on Share reaches the listener, which
        // shares for index 0 and then dismisses.
        adb.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface diag, int n)
            {
                if(n==0)
                {
                    shareImage();
                }
                optionDialog.dismiss();
            }
        });
        optionDialog = adb.create();
        optionDialog.show();
    }


    /**
     * The image is written to a file first because the send intent carries a file Uri, not the
     * bitmap.
     */
    public void shareImage()
    {
        if(checkPermission())
        {
            Bitmap image = BitmapFactory.decodeResource(getResources(), imageArrayToBePopulated[imageSelected]);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");


            // The millisecond timestamp gives each share its own name, share_image_ followed by
            // the time, so earlier copies are not overwritten.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".jpg");
            // Creates Downloads when absent; the boolean result is ignored, so a failure shows up
            // as an exception when the stream opens.
            file.getParentFile().mkdirs();
            FileOutputStream outStream;
            try
            {
                outStream = new FileOutputStream(file);
                // Quality 60 on the 0 to 100 JPEG scale gives a smaller file at some cost in
                // detail.
                image.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                outStream.close();
            } catch (Exception ex) {
                Toast.makeText(this, "Picture could not be shared", Toast.LENGTH_LONG).show();
                // Returning here skips the chooser, so no intent is sent for a file that failed to
                // write.
                return;
            }
            Uri uri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Appends promotional text built from this app's package name alongside the image.
            share.putExtra(Intent.EXTRA_TEXT, "Shared from App Motivational Thoughts, Download it : http://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "Share Image"));
        }else {
            showPermissionDialog();
        }
    }

    /**
     * Repeats shareImage's decode, compress and write steps with a save_image_ prefix and no
     * intent; the outcome is reported only by toast.
     */
    public void saveImage()
    {
        if(checkPermission()) {
            Bitmap image = BitmapFactory.decodeResource(getResources(), imageArrayToBePopulated[imageSelected]);
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "save_image_" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            FileOutputStream outStream;
            try {
                outStream = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.JPEG, 60, outStream);
                outStream.close();
                // The saved toast appears only when opening, writing and closing the stream all finish
                // without an exception.
                Toast.makeText(this, "Picture saved in Phone", Toast.LENGTH_LONG).show();

            } catch (Exception ex) {
                Toast.makeText(this, "Picture could not be saved", Toast.LENGTH_LONG).show();
            }
        }else {
            showPermissionDialog();
        }
    }

    /**
     * Both checks must pass; if either permission is missing, share and save show the permission
     * dialog instead of touching storage.
     */
    public boolean checkPermission()
    {
        return ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==PackageManager.PERMISSION_GRANTED));
    }


    /**
     * Only an OK button is set; pressing it closes the dialog, then asks for both permissions in
     * one request.
     */
    void showPermissionDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Need Permission");

        // Setting Dialog Message
        alertDialog.setMessage("This app needs some permission to work properly like Storage permission: to Save and Share pictures.\nIf you do not give this permission, you can not share and save the image.\nPlease click on allow to give permissions.");

        // On pressing OK button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                requestForPermissions(permissionsRequired);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    void requestForPermissions(String[] permissionsRequired)
    {
        // Request code 1 is the value the result callback's switch matches.
        ActivityCompat.requestPermissions(this, permissionsRequired, 1);
    }

    // The denial dialog is only offered on the first permission result
    int permissionDeniedCount = 0;

    /**
     * Each result increments the counter first, so only the first callback inspects the grants,
     * and a denial there offers one more request.
     */
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        permissionDeniedCount++;
        if(permissionDeniedCount>1)
        {
        }else {
            switch (requestCode) {
                case 1: {
                    // Success needs both results granted, in the same order as
                    // permissionsRequired: storage first, phone state second; nothing further
                    // happens then.
                    if (grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    } else
                        {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                            // Setting Dialog Title
                            alertDialog.setTitle("You denied the required Permission");

                            // Setting Dialog Message
                            alertDialog.setMessage("This app needs some permission to work properly like Storage permission: to Save and Share pictures.\nIf you do not give this permission, you can not share and save the image.\nPlease click on allow to give permissions.");

                            // On pressing Give Permissions button
                            alertDialog.setPositiveButton("Give Permissions", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The repeated request reuses the same array; its result
                                    // raises the counter to 2, so no further denial dialog
                                    // follows.
                                    requestForPermissions(permissionsRequired);
                                    dialog.cancel();
                                }
                            });

                            // on cancel button
                            alertDialog.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Cancel only closes the dialog, leaving share and save to
                                        // show the permission dialog again on their next use.
                                        dialog.cancel();
                                    }
                                });

                            // Showing Alert Message
                            alertDialog.show();
                    }
                }
            }
        }
    }


}
