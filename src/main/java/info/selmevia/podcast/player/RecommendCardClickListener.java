/*
 * Handles a tap anywhere on a recommendation card by reading the Channel tagged on the card's
 * btnMore child and scheduling the detail screen for it.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class RecommendCardClickListener implements View.OnClickListener
{
  final RecommendGridAdapter adapter;
  
  RecommendCardClickListener(RecommendGridAdapter gridAdapter)
  {
    adapter = gridAdapter;
  }
  
  public final void onClick(View view)
  {
    // The card must contain an R.id.btnMore view whose tag is a Channel.
    View v = view.findViewById(R.id.btnMore);
    Channel channel = (Channel)v.getTag();
    // Card tap reads the channel from the btnMore tag and opens its detail through runDelayed with
    // 150.
    AppUtils.runDelayed(adapter.owner.getActivity(), 150, new RecommendDetailRunnable(this, channel));
  }
}
