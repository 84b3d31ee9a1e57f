package info.selmevia.podcast.player;

import android.view.View;

final class ItemClickListener3 implements View.OnClickListener
{
  private RecommendGridAdapter adapter;

  ItemClickListener3(RecommendGridAdapter gridAdapter)
  {
    this.adapter = gridAdapter;
  }

  public final void onClick(View view)
  {
    // Overflow button tap; the view's tag carries the channel set in getView.
    adapter.owner.onItemOverflowClick(view);
  }
}
