/*
 * Exercises the quote list and favorites screens. Each quote row shows its quote after an icon
 * span and offers copy, share and add-to-favorite buttons. Favorites are kept as one string in the
 * FAVORITEMESSAGES preferences, with each quote followed by the separator "*@#&". The favorites
 * screen lists the stored quotes in order, removes one on a tap, and shows a hint ending in an
 * icon when none are stored.
 */
package com.cynetro.thoughtswithpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    /**
     * FIRST and SECOND must match the first two entries of the quote list, in that order.
     */
    static final String FIRST = "Small steps taken every day still add up to a long road.";
    static final String SECOND = "A quiet morning is a good place to begin something new.";

    /**
     * Reads which drawable resource an ImageView in a row was last given, through Robolectric's
     * record of the resource id a drawable was created from.
     */
    static int shownResource(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a fresh row with no recycled view, so the row reflects the adapter's current state
     * rather than what an older row showed.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void quoteRowsCopyShareAndAddToFavorites() {
        InspirationalQuotesTextActivity activity = Robolectric.setupActivity(InspirationalQuotesTextActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listViewGoodNightMessages);
        assertEquals(5, list.getAdapter().getCount());

        View row = row(list, 0);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.textViewEachMessage)).getText();
        // The leading space is the character the ImageSpan draws the win icon over.
        assertEquals(" " + FIRST, text.toString());
        assertEquals(R.drawable.win, shadowOf(text.getSpans(0, 1, ImageSpan.class)[0].getDrawable()).getCreatedFromResId());

        row.findViewById(R.id.imageViewMessageCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bare quote on the clipboard, without the icon's space.
        assertEquals(FIRST, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.imageViewMessageShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser whose inner intent carries the plain quote as EXTRA_TEXT.
        assertEquals(FIRST, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(R.drawable.favorite_no, shownResource(row, R.id.imageViewMessageAddToFavorite));
        row.findViewById(R.id.imageViewMessageAddToFavorite).performClick();
        assertEquals(R.drawable.favorite_yes, shownResource(row, R.id.imageViewMessageAddToFavorite));
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        // A freshly built row for the same position must also show the filled icon, so the state
        // outlives the clicked view.
        assertEquals(R.drawable.favorite_yes, shownResource(row(list, 0), R.id.imageViewMessageAddToFavorite));

        row.findViewById(R.id.imageViewMessageAddToFavorite).performClick();
        // A second tap must not add a duplicate: the stored string still holds FIRST once,
        // followed by the separator.
        assertEquals("Already in Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(FIRST + "*@#&", activity.getSharedPreferences("FAVORITEMESSAGES", Context.MODE_PRIVATE)
                .getString("FAVORITE_MESSAGES", ""));
    }

    @Test
    public void favoritesListsStoredQuotesAndRemovesOne() {
        ListView quotes = (ListView) Robolectric.setupActivity(InspirationalQuotesTextActivity.class)
                .findViewById(R.id.listViewGoodNightMessages);
        // Adding rows 0 and 1 stores FIRST then SECOND, which fixes the order the favorites screen
        // must show.
        row(quotes, 0).findViewById(R.id.imageViewMessageAddToFavorite).performClick();
        row(quotes, 1).findViewById(R.id.imageViewMessageAddToFavorite).performClick();

        FavoriteQuotesActivity activity = Robolectric.setupActivity(FavoriteQuotesActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listViewGoodNightMessagesFavo);
        // With favorites stored, the hint is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.textViewFavoriteEmpty).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals(FIRST, ((TextView) row.findViewById(R.id.textViewEachMessageFavo)).getText().toString());
        assertEquals(SECOND, ((TextView) row(list, 1).findViewById(R.id.textViewEachMessageFavo)).getText().toString());

        assertEquals(R.drawable.favorite_yes, shownResource(row, R.id.imageViewMessageRemoveFromFavorite));
        // Removing row 0 must leave only SECOND and its separator in storage, and turn the row's
        // icon back to empty.
        row.findViewById(R.id.imageViewMessageRemoveFromFavorite).performClick();
        assertEquals(R.drawable.favorite_no, shownResource(row, R.id.imageViewMessageRemoveFromFavorite));
        assertEquals("Removed from Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(SECOND + "*@#&", activity.getSharedPreferences("FAVORITEMESSAGES", Context.MODE_PRIVATE)
                .getString("FAVORITE_MESSAGES", ""));
    }

    @Test
    public void noFavoritesShowsTheHintWithItsIcon() {
        // Nothing is added in this test, so the favorites screen must find no stored quotes.
        FavoriteQuotesActivity activity = Robolectric.setupActivity(FavoriteQuotesActivity.class);
        TextView hint = (TextView) activity.findViewById(R.id.textViewFavoriteEmpty);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listViewGoodNightMessagesFavo).getVisibility());
        Spanned text = (Spanned) hint.getText();
        assertTrue(text.toString().startsWith("No item in Favorite"));
        // The icon is an ImageSpan on the hint's last character.
        assertEquals(1, text.getSpans(text.length() - 1, text.length(), ImageSpan.class).length);
    }
}
