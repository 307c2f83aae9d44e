/*
 * Loads and shows one interstitial ad, then closes itself. onCreate starts a background fetch of a
 * config page. onPostExecute takes the ad unit id found after a marker in that page and caches it
 * in the "QUOTESAPPTRACKER" preferences; if the fetch fails or the marker is missing, it uses the
 * cached id instead. Either way requestNewInterstitial then loads an ad. The handler shows it only
 * when it is loaded and the screen is on, and records a time in preferences. The activity finishes
 * when the ad fails to load or is closed.
 */
package com.cynetro.thoughtswithpics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class K_AdMobActivity extends Activity {

    /**
     * Created in onCreate; its ad unit id is set in onPostExecute before requestNewInterstitial
     * calls loadAd.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Set to true by onAdLoaded; onResume checks it so an ad that has already loaded gets another
     * show attempt when the activity returns.
     */
    boolean isAdLoaded = false;
    SharedPreferences.Editor localEditor;
    SharedPreferences localSharedPreferences;
    long previousTime;
    /**
     * Taken once in onCreate, so the time stored after a show is the activity's start time, not
     * the moment the ad appeared.
     */
    long currentTime;
    String adMobAdUnitId;
    /**
     * A null value means the fetch succeeded. The background task sets it on any exception or when
     * the marker is absent.
     */
    String error = null;
    // The ad-config page's address, a setting so that a run can point it at this machine.
    String adConfigUrl = System.getProperty("ad.config", "https://www.adconfig.example/2015/09/thought-ads.html");
    /**
     * Holds the whole page joined without line breaks, because readLine strips them.
     */
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        localSharedPreferences = getSharedPreferences("QUOTESAPPTRACKER", MODE_PRIVATE);
        localEditor = localSharedPreferences.edit();
        currentTime = System.currentTimeMillis();
        previousTime = localSharedPreferences.getLong("PREVIOUSSTOREDTIME", 0);
        // execute runs doInBackground off the main thread, and onPostExecute continues on the main
        // thread.
        new LongOperation().execute(adConfigUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAdLoaded) {
            // Posts to the handler again after 500 ms, the same delay used when the ad first
            // loads.
            handler.postDelayed(null, 500);
        }
    }

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // If either check fails, nothing is shown and no time is recorded.
            if (mInterstitialAd.isLoaded() && pm.isScreenOn()){
                mInterstitialAd.show();
                // Stored under PREVIOUSSTOREDTIME only when an ad was actually shown.
                localEditor.putLong("PREVIOUSSTOREDTIME", currentTime);
                localEditor.commit();
                Log.i("QUOTESAPP3", "AdMob Showed from Thoughts");
            }
            else{
                Log.i("QUOTESAPP3", "AdMob Add Not loaded  Thought or screen off ");
            }
        }
    };

    private void requestNewInterstitial() {
        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isAdLoaded = true;
                handler.postDelayed(null, 500);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("QUOTESAPP3", "AdMob Add Not loaded Thoughts");
                // The activity sets no content view, so it closes itself when there is no ad to
                // show.
                finish();
            }

            @Override
            public void onAdClosed() {
                // Finishing after the ad closes returns the user to whatever screen was
                // underneath.
                finish();
            }

        });

    }

    class LongOperation extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                // Connecting and reading each have their own 15-second limit, after which an
                // exception takes the error path.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();

                InputStream responseStream = connection.getInputStream();
                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));

                String line = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((line = responseStreamReader.readLine()) != null) {
                    // Line breaks are dropped, so text on the line after the id would join it
                    // unless a '<' comes first.
                    stringBuilder.append(line);
                }
                responseStream.close();

                content = stringBuilder.toString();
                // When the marker is missing, the fallback branch in onPostExecute runs instead of
                // parsing.
                if (!content.contains("$*#@%$&nbsp;")) error = "No ad id marker in the page";

            } catch (Exception ex) {
                // Any exception, such as a bad address, a timeout or a read failure, is kept as
                // its text and sends onPostExecute to the fallback branch.
                error = ex.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // error is written on the background thread and read here on the main thread after
            // doInBackground returns.
            if (error != null) {
                Log.i("QUOTESAPP3", "Post Execute : Some Error Occurred Birth Day" + error);
                // Uses the id cached by the last successful fetch, or the built-in default when
                // none has been cached yet.
                adMobAdUnitId = localSharedPreferences.getString("ADMOBADID", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                mInterstitialAd.setAdUnitId(adMobAdUnitId);
                requestNewInterstitial();
                Log.i("QUOTESAPP3", "Stored Admob ad Id Birth Day : " + adMobAdUnitId);
            } else {
                // the ad unit id follows the marker in the downloaded page, up to the next tag
                int k = content.indexOf("$*#@%$&nbsp;") + 12;

                // The marker is 12 characters long, so k starts just past it. For example, a page
                // containing "$*#@%$&nbsp;ID123</p>" yields the id "ID123".
                adMobAdUnitId = "";

                // Stops at the first '<' or at the end of the page. With no tag after the marker,
                // the id takes the rest of the page; a '<' right after the marker gives an empty
                // id.
                while ((k < content.length()) && (content.charAt(k) != '<')) {
                    adMobAdUnitId = adMobAdUnitId + content.charAt(k++);
                }
                mInterstitialAd.setAdUnitId(adMobAdUnitId);
                // Cached so that a later failed fetch can fall back to this id.
                localEditor.putString("ADMOBADID", adMobAdUnitId);
                localEditor.commit();
                requestNewInterstitial();
                Log.i("QUOTESAPP3", "Downloaded Admob ad Id in Thoughts: " + adMobAdUnitId);
            }
        }
    }
}
