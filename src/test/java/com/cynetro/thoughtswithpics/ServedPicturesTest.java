/*
 * Checks the screens that fetch media from the local test server. The GIF grid loads the server's
 * listing into an adapter of URLs and opens a pager with the URL list and the tapped position. The
 * GIF and picture pagers save, share and set the wallpaper from the shown page. Pinch zoom is
 * clamped, and missing permissions or network stop the work. Background loads are awaited with
 * waitFor, which runs the main looper. Pages are found through the "image_<position>" tags the
 * pager adapters set.
 */
package com.cynetro.thoughtswithpics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServedPicturesTest extends MediaServerTestBase {

    @Test
    public void gridShowsTheServersGifsAndTapOpensThePager() throws Exception {
        MotivationalQuoytesGIFsActivity activity = Robolectric.setupActivity(MotivationalQuoytesGIFsActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The adapter only appears once the listing has arrived, so its presence is the wait
        // condition.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Each URL is the server address followed by the GIF's path in the listing.
        assertEquals(address + "images/ocean.gif", grid.getAdapter().getItem(0));
        assertEquals(address + "images/sunrise.gif", grid.getAdapter().getItem(1));
        // Waits until both cells are laid out and the second shows its decoded GIF before tapping.
        waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);

        grid.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagerBigImageGifActivity.class.getName(), intent.getComponent().getClassName());
        // The pager gets the tapped position and the whole URL list, so it can open on page 1 and
        // page to the others.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(grid.getAdapter().getItem(1), intent.getStringArrayListExtra("urls").get(1));
    }

    @Test
    public void aListingThatIsNotTheExpectedJsonSetsNoAdapter() throws Exception {
        // The ad page is HTML: asked for as the listing, it fails to parse.
        System.setProperty("media.server", address + "thought-ads.html?");
        MotivationalQuoytesGIFsActivity activity = Robolectric.setupActivity(MotivationalQuoytesGIFsActivity.class);
        // Waits for the latest dialog to close, marking the end of the fetch. The short sleep and
        // idle then let any late main-thread work run before the adapter is checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((GridView) activity.findViewById(R.id.gridView)).getAdapter());
    }

    <T extends Activity> T openPager(Class<T> pager, int position) {
        // The same two GIFs the server serves, so pages load real files.
        ArrayList<String> urls = new ArrayList<>();
        urls.add(address + "images/ocean.gif");
        urls.add(address + "images/sunrise.gif");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pager)
                .putStringArrayListExtra("urls", urls).putExtra("position", position);
        // buildActivity with the intent lets the pager read the extras while it is created; setup
        // runs it through to resumed.
        return Robolectric.buildActivity(pager, intent).setup().get();
    }

    @Test
    public void gifPagerSavesAndSharesTheShownGif() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PicturesTest.PERMISSIONS);
        PagerBigImageGifActivity pager = openPager(PagerBigImageGifActivity.class, 1);
        // The GIF pager writes into Pictures/Daily_Wishes.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Daily_Wishes");

        pager.findViewById(R.id.btnSave).performClick();
        // Saving finishes in the background, so the test waits until exactly one file has
        // appeared.
        waitFor(() -> folder.list() != null && folder.list().length == 1);
        File saved = folder.listFiles()[0];
        // The name is share_image_ followed by digits and .gif. The bytes must equal the served
        // sunrise.gif exactly.
        assertTrue(saved.getName().matches("share_image_\\d+\\.gif"));
        assertArrayEquals(Files.readAllBytes(new File(FILES, "sunrise.gif").toPath()), Files.readAllBytes(saved.toPath()));
        // Saving starts no activity.
        assertNull(shadowOf(pager).getNextStartedActivity());

        pager.findViewById(R.id.btnShare).performClick();
        // Sharing writes a second file into the same folder before opening the chooser.
        waitFor(() -> folder.list().length == 2);
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file must hold the same bytes as the saved one.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void gifPagerWithoutPermissionsAsks() throws Exception {
        // No permissions are granted, so save must stop at the permission dialog.
        PagerBigImageGifActivity pager = openPager(PagerBigImageGifActivity.class, 0);
        pager.findViewById(R.id.btnSave).performClick();
        assertEquals("Need Permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Uses PicturesTest's helper to press the dialog's positive button and run the looper.
        PicturesTest.click(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(PicturesTest.PERMISSIONS, shadowOf(pager).getLastRequestedPermission().requestedPermissions);
        // Gives any background save a moment, then runs queued main-thread work before checking
        // the folder.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // list() returns null when the folder doesn't exist, so nothing was written.
        assertNull(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Daily_Wishes").list());
    }

    @Test
    public void picturePagerSetsTheWallpaperSavesAndSharesTheShownPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PicturesTest.PERMISSIONS);
        PagerBigImageForGoodMorningPicturesActivity pager = openPager(PagerBigImageForGoodMorningPicturesActivity.class, 1);
        // Finds the page for position 1 by the tag the pager adapter sets.
        ImageView image = (ImageView) pager.findViewById(R.id.pager).findViewWithTag("image_1");
        // The bitmap arrives later through Glide, so the buttons are only pressed once it is
        // shown.
        waitFor(() -> image.getDrawable() != null);

        pager.findViewById(R.id.btnSetAsBackground).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper's top-left pixel must match the color the test expects of the served
        // picture.
        assertEquals(0xFFFF9800, wallpaper.getPixel(0, 0));

        pager.findViewById(R.id.btnSave).performClick();
        assertEquals("Image has been saved.", ShadowToast.getTextOfLatestToast());
        // Position 1 is saved under the name goodday1 in Pictures.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "goodday1.jpg");
        // The decoded file must be 32 pixels wide, the width the test expects of the served
        // picture.
        assertEquals(32, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        pager.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Shared pictures go to Downloads, unlike saved ones, which go to Pictures.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), shared.getParentFile());
        assertEquals(32, BitmapFactory.decodeFile(shared.getPath()).getWidth());
    }

    @Test
    public void picturePagerWithoutPermissionsAsks() throws Exception {
        PagerBigImageForGoodMorningPicturesActivity pager = openPager(PagerBigImageForGoodMorningPicturesActivity.class, 0);
        ImageView image = (ImageView) pager.findViewById(R.id.pager).findViewWithTag("image_0");
        waitFor(() -> image.getDrawable() != null);
        // Without permissions, the wallpaper button asks first and sets nothing.
        pager.findViewById(R.id.btnSetAsBackground).performClick();
        assertEquals("Need Permission", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** Two fingers on the same line, each `half` away from x = 200. */
    static MotionEvent fingers(int action, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at 200 − half and pointer 1 at 200 + half, so the span between them
            // is 2 × half. For half = 50, x is 150 and 250 and the span is 100.
            coords[i].x = 200 + (i == 0 ? -half : half);
            coords[i].y = 200;
        }
        // Builds a two-pointer event at time 0. The trailing 0, 0, 1, 1, 0, 0, 0, 0 are meta
        // state, button state, x and y precision, device id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchingTheShownPictureZoomsItUpToFiveTimes() throws Exception {
        PagerBigImageForGoodMorningPicturesActivity pager = openPager(PagerBigImageForGoodMorningPicturesActivity.class, 0);
        View image = pager.findViewById(R.id.pager).findViewWithTag("image_0");
        // The second finger goes down with pointer index 1 packed into the action, starting the
        // gesture at a span of 100.
        image.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        // The span grows from 100 to 300, so the combined factor is about 3 and the scale passes
        // 1.5.
        for (int half = 60; half <= 150; half += 10) {
            image.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, half));
        }
        assertTrue(image.getScaleX() > 1.5f);
        // Spreading to a span of 4000 would far exceed 5 times, so the scale must stop exactly at
        // the clamp of 5.
        for (int half = 200; half <= 2000; half += 100) {
            image.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, half));
        }
        assertEquals(5f, image.getScaleX(), 0f);
    }

    @Test
    public void withoutNetworkTheNoInternetTextShows() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected before the screen is created.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        MotivationalQuoytesGIFsActivity activity = Robolectric.setupActivity(MotivationalQuoytesGIFsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewNoInternet).getVisibility());
        // The no-internet text is shown and the grid is left without an adapter.
        assertNull(((GridView) activity.findViewById(R.id.gridView)).getAdapter());
    }
}
