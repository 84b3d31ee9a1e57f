/*
 * Holds the child views of one recommendation card, each looked up once from the inflated row, so
 * that the grid adapter can rebind recycled rows without searching the view tree again. The
 * adapter keeps the image address in the inherited StringHolder text field. Each cast assumes the
 * row layout declares that id with that widget type.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RecommendRowHolder extends StringHolder
{
  public TextView nameView;
  public TextView artistView;
  public SquaredImageView imageView;
  public CardView cardView;
  public ImageButton moreButton;
  public TextView counterView;
  public ImageView muteIcon;
  public LinearLayout titleHolder;

  
  public RecommendRowHolder(View view)
  {
    nameView = (TextView)view.findViewById(R.id.tvName);
    artistView = (TextView)view.findViewById(R.id.tvArtist);
    imageView = (SquaredImageView)view.findViewById(R.id.image);
    cardView = (CardView)view.findViewById(R.id.cardview);
    moreButton = (ImageButton)view.findViewById(R.id.btnMore);
    counterView = (TextView)view.findViewById(R.id.tvCounter);
    muteIcon = (ImageView)view.findViewById(R.id.ivMute);
    titleHolder = (LinearLayout)view.findViewById(R.id.titleHolderLayout);
  }
}
