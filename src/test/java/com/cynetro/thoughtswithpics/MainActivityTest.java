/*
 * Checks that creating the launcher screen starts the ad screen first, and that each of the four
 * buttons, clicked in turn, starts its own screen. Robolectric's queue of started intents is read
 * in order, so each getNextStartedActivity call takes the intent from the step before.
 */
package com.cynetro.thoughtswithpics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheAdScreenThenEachButtonOpensItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(K_AdMobActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The two arrays are paired by index: button i must open screen i.
        int[] buttons = {R.id.buttonQuotes, R.id.buttonFavorites, R.id.buttonPictures, R.id.buttonGifs};
        Class<?>[] screens = {InspirationalQuotesTextActivity.class, FavoriteQuotesActivity.class,
                ThoughtOfflinePicsActivity.class, MotivationalQuoytesGIFsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }
}
