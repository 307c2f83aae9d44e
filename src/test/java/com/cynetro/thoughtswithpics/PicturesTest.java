/*
 * Drives the offline picture grid screen. A tap opens a dialog with the large picture, whose
 * negative button saves it into public Downloads. A long press offers actions, and the first one
 * shares a file written there. Without granted permissions, saving asks for them and explains a
 * refusal. Each test opens a fresh screen in open() and grants permissions itself before touching
 * the grid. Dialogs and toasts are read back through Robolectric's latest-dialog and latest-toast
 * records.
 */
package com.cynetro.thoughtswithpics;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /**
     * Both permissions the screen requests, in the order the last test expects in the request.
     */
    static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
    ThoughtOfflinePicsActivity activity;
    GridView grid;
    File downloads;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(ThoughtOfflinePicsActivity.class);
        grid = (GridView) activity.findViewById(R.id.gridViewCustom);
        // Saved and shared files are looked for in the public Downloads folder.
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the latest dialog; dialogs hand the tap on through the main looper. */
    static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapShowsTheBigPictureAndSaveWritesIt() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals(87, grid.getAdapter().getCount());
        // Clicks position 2 with a null view and id 0; the check below expects drawable
        // zmotithought4 in the large picture.
        grid.performItemClick(null, 2, 0);
        ImageView big = (ImageView) latestDialog().findViewById(R.id.imageViewBigImage);
        assertEquals(R.drawable.zmotithought4, shadowOf(big.getDrawable()).getCreatedFromResId());

        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Picture saved in Phone", ShadowToast.getTextOfLatestToast());
        // Exactly one file is expected, so Downloads must start each test with nothing in it.
        File[] saved = downloads.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("save_image_"));
        // Decoding succeeds only if a real image was written, not just an empty file.
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void longPressSharesTheFileWithTheStoreText() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 5, 0);
        AlertDialog options = latestDialog();
        assertEquals("Select the Action", shadowOf(options).getTitle().toString());
        shadowOf(options).clickOnItem(0);
        // Choosing an item must also dismiss the options dialog.
        assertFalse(options.isShowing());

        // The started intent is a chooser wrapping the share intent under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(downloads, file.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        // The share text must end with the app's package query.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.cynetro.thoughtswithpics"));
    }

    @Test
    public void aShareFileThatCannotBeWrittenOpensNoChooser() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Downloads leads into /proc, where no file can be created, not even by root.
        assertTrue(downloads.delete());
        // delete() above succeeds only on an empty folder, so the link is made before anything is
        // written there. The failed write must then give a toast and start no chooser.
        Files.createSymbolicLink(downloads.toPath(), Paths.get("/proc/self"));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 5, 0);
        shadowOf(latestDialog()).clickOnItem(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Picture could not be shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionsItAsksThenExplainsTheDenial() {
        // No permissions are granted here, so the dialog's negative button (save) first brings up
        // the Need Permission dialog.
        grid.performItemClick(null, 0, 0);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Need Permission", shadowOf(latestDialog()).getTitle().toString());
        // Its positive button must request both permissions in PERMISSIONS order.
        click(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The denial is delivered by calling the result callback directly, with request code 1 and
        // both results denied.
        activity.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You denied the required Permission", shadowOf(latestDialog()).getTitle().toString());
        // Nothing may have been saved: Downloads either doesn't exist or is empty.
        assertFalse(downloads.exists() && downloads.list().length > 0);
    }
}
