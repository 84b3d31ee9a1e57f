/*
 * Forwards clicks on a card's title area to the owner's onItemOverflowClick, passing whichever
 * view the listener was set on.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class RecommendTitleClickListener implements View.OnClickListener
{
  private RecommendGridAdapter adapter;
  
  RecommendTitleClickListener(RecommendGridAdapter gridAdapter)
  {
    adapter = gridAdapter;
  }
  
  public final void onClick(View view)
  {
    // A tap on the title area goes to the same overflow handler as the button.
    adapter.owner.onItemOverflowClick(view);
  }
}
