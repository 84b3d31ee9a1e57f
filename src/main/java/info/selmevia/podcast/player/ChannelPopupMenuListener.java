/*
 * Handles the channel overflow popup. Advanced settings opens the channel settings when a channel
 * is loaded, the mark and find entries call the matching fragment methods, and any other id
 * returns false as unhandled.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ChannelPopupMenuListener
  implements PopupMenu.OnMenuItemClickListener
{
  private ChannelFragment owner;
  
  ChannelPopupMenuListener(ChannelFragment channelfragment)
  {
    this.owner = channelfragment;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem paramMenuItem)
  {
	  boolean bool = true;

	  switch (paramMenuItem.getItemId())
	  {

	  case R.id.action_channel_advanced_setting:
	  {

		  if (this.owner.channel != null)
			  ChannelFragment.showChannelSettings(this.owner.context, this.owner.channel);
	  }
	  break;
	  case R.id.action_mark_all_finish:
		  this.owner.markAllRead();
		  break;
	  case R.id.action_mark_all_unfinish:
		  this.owner.markAllUnread();
		  break;
	  case R.id.action_find:
		  this.owner.showFindDialog();
		  break;
	  default:
		  bool = false;
	  }

	  return bool;
  }
}
