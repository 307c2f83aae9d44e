/*
 * Builds rows for the favorites screen from a list parsed from the stored favorites string, with
 * copy, share and remove buttons on each row. Removal edits the "FAVORITE_MESSAGES" string in the
 * "FAVORITEMESSAGES" preferences, using the same separator-terminated format that the quotes list
 * writes when adding. Copy and share work the same way as in the quotes list adapter.
 */
package com.cynetro.thoughtswithpics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class FavoriteMotivationalThoughtsListAdapter extends BaseAdapter{

    private Context mContext;
    ArrayList<String> favoriteQuotesArrayList;
    SharedPreferences.Editor localEditor;
    SharedPreferences localSharedPreferences;
    /**
     * Overwritten by every getView call, so it holds only the value read for the most recently
     * built row; the remove click reads its own copy instead.
     */
    String favoriteQuotes;

    public FavoriteMotivationalThoughtsListAdapter(Context c, ArrayList<String> favoriteQuotesArrayList) {
        mContext = c;
        this.favoriteQuotesArrayList = favoriteQuotesArrayList;
        // This must be the same file name the quotes adapter and FavoriteQuotesActivity use, or
        // removals would edit a different store.
        localSharedPreferences = mContext.getSharedPreferences("FAVORITEMESSAGES", Context.MODE_PRIVATE);
        localEditor = localSharedPreferences.edit();
    }

    @Override
    public int getCount() {
        return favoriteQuotesArrayList.size();
    }

    // create a new row view for each favorite referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView;
        // Uses a separate favorites layout whose view ids all end in "Favo".
        itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.each_thought_favorite, parent, false);
        TextView textViewMessage = itemView.findViewById(R.id.textViewEachMessageFavo);

        ImageView imageViewCopy = itemView.findViewById(R.id.imageViewMessageCopyFavo);
        ImageView imageViewShare = itemView.findViewById(R.id.imageViewMessageShareFavo);
        final ImageView imageViewFavorite = itemView.findViewById(R.id.imageViewMessageRemoveFromFavorite);

        // Declared final so the click listeners below can capture it.
        final String quote = favoriteQuotesArrayList.get(position);
        favoriteQuotes = localSharedPreferences.getString("FAVORITE_MESSAGES", "");

        imageViewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager localClipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                localClipboardManager.setPrimaryClip(ClipData.newPlainText("Message", quote));
                Toast.makeText(mContext, "Copied", Toast.LENGTH_LONG).show();
            }
        });

        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, quote);
                sendIntent.setType("text/plain");
                mContext.startActivity(Intent.createChooser(sendIntent, "Share this"));

            }
        });

        imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so removals made from other rows since this row was built are
                // kept. The separator is put in front so the first entry matches like every other,
                // and substring(4) then strips that added four-character separator again.
                String favorites = localSharedPreferences.getString("FAVORITE_MESSAGES", "");
                    // Removes every "quote*@#&" occurrence, so "A*@#&B*@#&" minus "A" becomes
                    // "B*@#&". Removing the last entry leaves "", which the favorites screen
                    // treats as empty.
                    favorites = ("*@#&"+favorites).replace("*@#&"+quote+"*@#&","*@#&").substring(4);
                    // Only the icon changes here. The row stays because favoriteQuotesArrayList is left
                    // as is.
                    imageViewFavorite.setImageResource(R.drawable.favorite_no);
                    // commit writes synchronously, before the toast appears.
                    localEditor.putString("FAVORITE_MESSAGES",favorites);
                    localEditor.commit();
                    // A second click on the same row finds no match, leaves the string as it is,
                    // and still shows this toast.
                    Toast.makeText(mContext, "Removed from Favorite", Toast.LENGTH_LONG).show();
            }
        });

        // Plain text here, with no leading icon span as in the quotes list.
        textViewMessage.setText(quote);
        return itemView;
    }

    @Override
    public Object getItem(int i) {
        // Rows are built from favoriteQuotesArrayList by position, so nothing in this adapter
        // calls getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
