/*
 * Shows the saved favorites. It reads the separator-joined string from preferences, splits it into
 * a list, and hands that list to FavoriteMotivationalThoughtsListAdapter. When nothing is stored,
 * it hides the list and shows a hint with an inline favorite icon instead. All of this happens
 * once in onCreate, so removals made through the adapter only change the rows when the activity is
 * created again.
 */
package com.cynetro.thoughtswithpics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class FavoriteQuotesActivity extends AppCompatActivity {

    ListView listViewFavoriteQuotes;
    TextView textViewFavoriteEmpty;
    FavoriteMotivationalThoughtsListAdapter favoriteListAdapter;
    ArrayList<String> favoriteQuotesArrayList;
    SharedPreferences localSharedPreferences;
    boolean isFavoriteEmpty = false;
    Parcelable state;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_thoughts);
        listViewFavoriteQuotes = findViewById(R.id.listViewGoodNightMessagesFavo);
        textViewFavoriteEmpty = findViewById(R.id.textViewFavoriteEmpty);

        // This must be assigned before getFavorites, which reads from it.
        localSharedPreferences = getSharedPreferences("FAVORITEMESSAGES", MODE_PRIVATE);

       // Sets both favoriteQuotesArrayList and isFavoriteEmpty, which the branch below depends on.
       getFavorites();

        if (isFavoriteEmpty) {
            listViewFavoriteQuotes.setVisibility(View.GONE);
            textViewFavoriteEmpty.setVisibility(View.VISIBLE);

            ImageSpan imageSpan = new ImageSpan(this, R.drawable.favoritesmall);
            SpannableString spannableString = new SpannableString("No item in Favorite\nTo add an item in favorite,\nopen an item \n and click on " + " ");
            // The span starts at the length of the hint text and ends one later, so it covers the
            // single trailing space and draws the icon at the end of the last line.
            spannableString.setSpan(imageSpan, "No item in Favorite\nTo add an item in favorite,\nopen an item \n and click on ".length(), "No item in Favorite\nTo add an item in favorite,\nopen an item \n and click on ".length() + 1, 0);

            textViewFavoriteEmpty.setText(spannableString);
        } else {
            listViewFavoriteQuotes.setVisibility(View.VISIBLE);
            textViewFavoriteEmpty.setVisibility(View.GONE);
            // The adapter gets the same list object built by getFavorites.
            favoriteListAdapter = new FavoriteMotivationalThoughtsListAdapter(this, favoriteQuotesArrayList);
            listViewFavoriteQuotes.setAdapter(favoriteListAdapter);
        }
    }

    public void getFavorites() {
        // A new list is made on each call, so repeated calls do not pile up entries.
        favoriteQuotesArrayList = new ArrayList<String>();
        String favorites = localSharedPreferences.getString("FAVORITE_MESSAGES", "");
        String res = "";

        // Only an empty stored string counts as empty; isFavoriteEmpty depends on the raw string,
        // not on how many tokens survive the filter below.
        if (!favorites.equals("")) {
            // favorites are stored one after another, each ending with the "*@#&" separator
            String[] favoritesTokenized = favorites.split(Pattern.quote("*@#&"));
            int tokens = favoritesTokenized.length;
            for (int i = 0; i < tokens; i++) {
                res = favoritesTokenized[i];
                // Skips empty tokens, for example those between two separators in a row.
                if (!res.equals("")) {
                    favoriteQuotesArrayList.add(res);
                }
            }
            isFavoriteEmpty = false;
        } else {
            isFavoriteEmpty = true;
        }
    }

}
