/*
 * Loads quotes from the bundled "inspi2.txt" asset, one non-blank line per quote, and shows them
 * through AllcategoryThoughtsListAdapter. The list is read once in onCreate. The adapter is
 * attached on the first resume, and after that only the saved scroll position is put back on each
 * return.
 */
package com.cynetro.thoughtswithpics;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class InspirationalQuotesTextActivity extends AppCompatActivity {
    ListView listViewQuotes;
    ArrayList<String> quotesArrayList;
    AllcategoryThoughtsListAdapter quotesListAdapter;
    BufferedReader reader;
    Parcelable state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thoughts_activity);
       listViewQuotes = findViewById(R.id.listViewGoodNightMessages);
        quotesArrayList = new ArrayList<String>();
        try {

            // The asset is read on the main thread during onCreate.
            reader = new BufferedReader(new InputStreamReader(getAssets().open("inspi2.txt")));

            String row;

            while ((row = reader.readLine()) != null) {
                // Blank lines are skipped so they never become empty rows.
                if(!row.equals("")) {
                    quotesArrayList.add(row);
                }
            }
            reader.close();
        }
        catch (IOException e) {
            Log.i("QUOTESAPP", "Exception : " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // state is null until the first onPause, so the adapter is created once per instance and
        // later resumes restore only the list position.
        if (state != null) {
            listViewQuotes.onRestoreInstanceState(state);
        }else
        {
            quotesListAdapter = new AllcategoryThoughtsListAdapter(this, quotesArrayList);
            listViewQuotes.setAdapter(quotesListAdapter);
        }
    }

    @Override
    public void onPause() {
        // The list's state is saved on every pause, and onResume uses it as the sign that the
        // adapter is already attached.
        state = listViewQuotes.onSaveInstanceState();
        super.onPause();
    }
}
