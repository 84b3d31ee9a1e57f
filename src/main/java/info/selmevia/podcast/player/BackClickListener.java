/*
 * Handles a back tap on ChannelFragment by ending its action mode first, then popping the fragment
 * manager's back stack.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  private ChannelFragment owner;
  
  BackClickListener(ChannelFragment channelfragment)
  {
    this.owner = channelfragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.owner.finishActionMode();
    this.owner.getFragmentManager().popBackStack();
  }
}
