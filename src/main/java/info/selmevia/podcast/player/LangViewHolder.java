/*
 * Holds the views of one lang_list_row so the adapter looks them up once per inflated row and
 * reuses them through the view's tag; card receives the row click listener.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class LangViewHolder {

    public TextView name;
    public ImageView flag;
    public ImageView flagSecondary;
    public CardView card;

    public LangViewHolder(View v) {
        // create the view holder using the inflated view
        name = (TextView) v.findViewById(R.id.tvName);
        flag = (ImageView) v.findViewById(R.id.image);
        flagSecondary = (ImageView) v.findViewById(R.id.image2);
        card = (CardView) v.findViewById(R.id.cardview);

        v.findViewById(R.id.tvCounter);
    }
}
