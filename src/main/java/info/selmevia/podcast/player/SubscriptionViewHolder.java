/*
 * Holds the views of one subscription card, each found once by id in the inflated row, so recycled
 * rows rebind without new lookups. It extends StringHolder, whose text field
 * SubscriptionGridAdapter uses for the channel's image string. The casts depend on the row
 * layout's view types; for example, R.id.image must be a SquaredImageView and R.id.cardview a
 * CardView.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SubscriptionViewHolder extends StringHolder {
    public TextView nameView;
    public TextView artistView;
    public SquaredImageView imageView;
    public CardView cardView;
    public ImageButton moreButton;
    public TextView counterView;
    public ImageView muteIcon;
    public LinearLayout titleHolder;

    public SubscriptionViewHolder(View view) {
        this.nameView = (TextView) view.findViewById(R.id.tvName);
        this.artistView = (TextView) view.findViewById(R.id.tvArtist);
        this.imageView = (SquaredImageView) view.findViewById(R.id.image);
        this.cardView = (CardView) view.findViewById(R.id.cardview);
        this.moreButton = (ImageButton) view.findViewById(R.id.btnMore);
        this.counterView = (TextView) view.findViewById(R.id.tvCounter);
        this.muteIcon = (ImageView) view.findViewById(R.id.ivMute);
        this.titleHolder = (LinearLayout) view.findViewById(R.id.titleHolderLayout);
    }
}
