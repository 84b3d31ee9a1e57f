/*
 * Forwards a click on a recommendation card's overflow button to the adapter owner, passing the
 * clicked view unchanged.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class RecommendMoreClickListener implements View.OnClickListener
{
  private RecommendGridAdapter adapter;

  RecommendMoreClickListener(RecommendGridAdapter gridAdapter)
  {
    this.adapter = gridAdapter;
  }

  public final void onClick(View view)
  {
    // Overflow button tap; the view's tag carries the channel set in getView.
    adapter.owner.onItemOverflowClick(view);
  }
}
