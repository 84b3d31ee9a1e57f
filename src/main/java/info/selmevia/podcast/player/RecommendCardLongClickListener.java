/*
 * Long press on a recommendation card shows the owner's item menu for the Channel tagged on the
 * card's btnMore button, anchored to the whole card view.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class RecommendCardLongClickListener implements View.OnLongClickListener
{
  private RecommendGridAdapter adapter;
  
  RecommendCardLongClickListener(RecommendGridAdapter gridAdapter)
  {
    adapter = gridAdapter;
  }
  
  public final boolean onLongClick(View view)
  {
    try
    {
      // The card must contain an R.id.btnMore view; a null tag shows no menu.
      View v = view.findViewById(R.id.btnMore);
      Channel channel = (Channel)v.getTag();
      
      // If the button carries no channel tag, no menu is shown.
      if (channel != null)
       adapter.owner.showItemMenu(adapter.context, channel, view);
    }
    catch (NumberFormatException numberformatexception)
    {
      numberformatexception.printStackTrace();
    }
    
    // Returning false leaves the long press unconsumed.
    return false;
  }
}
