/*
 * Builds one row per quote for the quotes list. Each row shows the quote behind a leading icon and
 * has copy, share and add-to-favorite buttons. Favorites are kept as one string under
 * "FAVORITE_MESSAGES" in the "FAVORITEMESSAGES" preferences file, with every entry followed by the
 * "*@#&" separator. The favorites screen and its adapter read and edit that same file and key, so
 * the format must stay in step across all three. Preferences are read again each time a row is
 * built, so rows rebuilt later pick up favorites changed elsewhere.
 */
package com.cynetro.thoughtswithpics;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AllcategoryThoughtsListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The caller's list is held as given; getCount and getView index straight into it, so
     * positions always refer to this list.
     */
    ArrayList<String> quotesArrayList;
    /**
     * A single editor is made in the constructor and reused by the favorite click of every row.
     */
    SharedPreferences.Editor localEditor;
    SharedPreferences localSharedPreferences;

    public AllcategoryThoughtsListAdapter(Context c, ArrayList<String> quotesArrayList) {
        mContext = c;
        this.quotesArrayList=quotesArrayList;
        localSharedPreferences = mContext.getSharedPreferences("FAVORITEMESSAGES", Context.MODE_PRIVATE);
        localEditor = localSharedPreferences.edit();
    }

    @Override
    public int getCount() {
        return quotesArrayList.size();
    }

    // create a new row view for each message referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        final View itemView;
        // A new row is inflated on every call and convertView is ignored, so each row gets fresh
        // listeners bound to its own quote.
        itemView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.each_thought, parent, false);
        TextView textViewMessage = itemView.findViewById(R.id.textViewEachMessage);

        ImageView imageViewCopy = itemView.findViewById(R.id.imageViewMessageCopy);
        ImageView imageViewShare = itemView.findViewById(R.id.imageViewMessageShare);
        final ImageView imageViewFavorite = itemView.findViewById(R.id.imageViewMessageAddToFavorite);

        // Declared final so the three click listeners below can capture it.
        final String quote = quotesArrayList.get(position);
        // Read for each row so the icon matches what is stored at the moment the row is built.
        String favorites = localSharedPreferences.getString("FAVORITE_MESSAGES", "");

        // Membership is a test for the whole entry, separators on both sides.
        if(("*@#&"+favorites).contains("*@#&"+quote+"*@#&")){
            // Example: stored "A*@#&B*@#&" with quote "B" tests "*@#&A*@#&B*@#&" for "*@#&B*@#&",
            // which matches, so the filled icon is set; the quote "A B" would not match.
            imageViewFavorite.setImageResource(R.drawable.favorite_yes);
        }

        imageViewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager localClipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the plain quote is copied, without the icon span added to the text view
                // below.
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
                // Wrapping the intent in a chooser makes the system offer a pick of apps on every
                // share.
                mContext.startActivity(Intent.createChooser(sendIntent, "Share this"));

            }
        });

        imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again at click time rather than reusing the value from row build, so
                // entries added from other rows since then are kept and a repeat add is caught.
                String favorites = localSharedPreferences.getString("FAVORITE_MESSAGES", "");
                if(("*@#&"+favorites).contains("*@#&"+quote+"*@#&")) {
                    Toast.makeText(mContext, "Already in Favorite", Toast.LENGTH_LONG).show();
                }
                else {
                    // Appends with a trailing separator: "" plus "C" gives "C*@#&", and adding "D"
                    // then gives "C*@#&D*@#&".
                    favorites = favorites +quote+"*@#&";
                    imageViewFavorite.setImageResource(R.drawable.favorite_yes);
                    localEditor.putString("FAVORITE_MESSAGES",favorites);
                    // commit writes synchronously, so the new string is stored before the toast
                    // appears.
                    localEditor.commit();
                    Toast.makeText(mContext, "Added to Favorite", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The span covers index 0 to 1 of the text below, so the drawable replaces the leading
        // space and the quote follows the icon.
        ImageSpan imageSpan = new ImageSpan(mContext,R.drawable.win);
        SpannableString spannableString = new SpannableString(" "+quote);
        spannableString.setSpan(imageSpan, 0, 1, 0);

        textViewMessage.setText(spannableString);
        return itemView;
    }

    @Override
    public Object getItem(int i) {
        // Rows are built from quotesArrayList by position, so nothing in this adapter calls
        // getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
