/*
 * Runs the ad screen against the local test server, choosing the ad config page through the
 * ad.config system property. It then checks what the screen keeps in the QUOTESAPPTRACKER
 * preferences. A downloaded ad unit id is stored and used, and a failed download falls back to the
 * stored id. With neither, the screen finishes without loading an ad.
 */
package com.cynetro.thoughtswithpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdTest extends MediaServerTestBase {

    /**
     * Opens the same preferences file the ad screen reads and writes.
     */
    static SharedPreferences tracker() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("QUOTESAPPTRACKER", Context.MODE_PRIVATE);
    }

    @Test
    public void downloadedIdIsStoredAndTheAdShowsOnceLoaded() throws Exception {
        System.setProperty("ad.config", address + "thought-ads.html");
        K_AdMobActivity activity = Robolectric.setupActivity(K_AdMobActivity.class);
        waitFor(() -> activity.isAdLoaded);
        assertEquals("ca-app-pub-1234567890123456/9876543210", tracker().getString("ADMOBADID", null));
        assertFalse(activity.isFinishing());

        // Half a second of main-looper time after loading must store a nonzero time stamp and
        // finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(tracker().getLong("PREVIOUSSTOREDTIME", 0) > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadLoadsTheStoredId() throws Exception {
        // Stores a fallback id before the screen starts, so a failed download has one to use.
        tracker().edit().putString("ADMOBADID", "ca-app-pub-1/2").commit();
        System.setProperty("ad.config", address + "missing.html");
        K_AdMobActivity activity = Robolectric.setupActivity(K_AdMobActivity.class);
        waitFor(() -> activity.isAdLoaded);
        assertEquals("ca-app-pub-1/2", activity.adMobAdUnitId);
    }

    @Test
    public void failedDownloadWithNoStoredIdFailsToLoadAndFinishes() throws Exception {
        System.setProperty("ad.config", address + "missing.html");
        K_AdMobActivity activity = Robolectric.setupActivity(K_AdMobActivity.class);
        // Waits on finishing rather than on loading, since no ad loads here. No time stamp may be
        // stored.
        waitFor(activity::isFinishing);
        assertFalse(activity.isAdLoaded);
        assertEquals(0, tracker().getLong("PREVIOUSSTOREDTIME", 0));
    }
}
