/*
 * Fetches a JSON list of image file names from a media server and shows the images in a grid.
 * Tapping a cell opens PagerBigImageGifActivity on that image. onCreate checks connectivity first:
 * when online it hides the no-internet text and calls jsonApiCall, and when offline it only shows
 * that text and makes no request. jsonApiCall shows the progress dialog and enqueues an OkHttp
 * request; its callback fills the shared urls list and then, on the UI thread, installs the grid
 * adapter and the click listener, which both read that same list.
 */
package com.cynetro.thoughtswithpics;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotivationalQuoytesGIFsActivity extends AppCompatActivity {
    LayoutInflater myInflater;
    /**
     * Filled by the network callback and read by the grid adapter and the click handler, so the
     * position a tap reports indexes into this same list.
     */
    ArrayList<String> urls;
    private ProgressDialog progressDialog;
    private TextView netStatus;
    private GridView gridView;
    private Uri uri;
    private String json;
    // The media server's address, a setting so that a run can point it at this machine.
    private String server = System.getProperty("media.server", "http://media-server.example/");

    OkHttpClient client;

    /**
     * The list and the HTTP client are created with the instance, so both are non-null before
     * onCreate runs.
     */
    public MotivationalQuoytesGIFsActivity() {
        urls = new ArrayList<>();
        client = new OkHttpClient();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gridview);
        netStatus = findViewById(R.id.textViewNoInternet);
        gridView = findViewById(R.id.gridView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Connecting to the server...");
        progressDialog.setCancelable(false);
        // Only the connected branch issues a request; offline, the grid gets no adapter and stays
        // empty.
        if (isConnected()) {
            urls.clear();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            netStatus.setVisibility(View.GONE);
            jsonApiCall();
            Log.i("AppLog", "Inteternet connected");
        } else {
            urls.clear();
            netStatus.setVisibility(View.VISIBLE);
            Log.i("AppLog", "Inteternet Not connected");
        }
    }

    private void jsonApiCall() {
        // Shown before the call is enqueued so it covers the wait; both the failure and the
        // response callbacks dismiss it.
        progressDialog.show();
        try {
            Request request = new Request.Builder()
                    .url(server)
                    .build();

            // enqueue runs the call off the UI thread, and both callbacks arrive there too, which
            // is why the grid is touched only inside runOnUiThread below.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("AppLog", "FAILED " + e.getMessage());
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The whole body is read as one string; an empty body skips parsing, so no
                    // adapter is set and the grid stays blank.
                    String json = response.body().string();
                    progressDialog.dismiss();
                    Log.e("AppLog", json);
                    if (!json.equals("")) {
                        try {
                            // Expected shape: {"response":{"images":[{"file":"a.gif"},...]}}; a
                            // missing key at any level throws JSONException and ends up in the
                            // catch below.
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            JSONArray jsonArray = responseObject.getJSONArray("images");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                urls.add(server + "images/" + jsonArray.getJSONObject(i).getString("file"));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter receives the urls list itself, so grid cells
                                    // line up with the positions passed on a tap.
                                    gridView.setAdapter(new MotivationalQuotesGridViewGifAdapter(getApplicationContext(), R.layout.layout_gridview_gif, urls));
                                    // set listener to respond to user selection
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                            // go to PagerBigImageGifActivity
                                            // an intent that is using selected images
                                            Intent selectedImagesIntent = new Intent(getApplicationContext(), PagerBigImageGifActivity.class);
                                            // pass the position of the selected image and the list of image URLs
                                            selectedImagesIntent.putExtra("position", position);
                                            // Sending the position together with the full list
                                            // lets the pager open on the tapped image and still
                                            // page through the others.
                                            selectedImagesIntent.putStringArrayListExtra("urls", urls);


                                            startActivity(selectedImagesIntent);

                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; any URLs added before the failure
                            // stay in the list, but no adapter is set.
                            e.printStackTrace();

                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Walks every network the system reports and returns true at the first one in the CONNECTED
     * state. It returns false if the service is unavailable, if the array is null, or if no
     * network is connected.
     */
    public Boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;

    }


}
