package com.cynetro.thoughtswithpics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen with one button for each screen that needs no input. The interstitial ad
 * screen is started once, when this screen is first created.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        open(R.id.buttonQuotes, InspirationalQuotesTextActivity.class);
        open(R.id.buttonFavorites, FavoriteQuotesActivity.class);
        open(R.id.buttonPictures, ThoughtOfflinePicsActivity.class);
        open(R.id.buttonGifs, MotivationalQuoytesGIFsActivity.class);
        if (savedInstanceState == null) {
            startActivity(new Intent(this, K_AdMobActivity.class));
        }
    }

    void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
