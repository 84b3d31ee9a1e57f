/*
 * Runs when a row's play button is pressed. It ends any action mode, then toggles playback if the
 * format is supported and the row's item URL matches BGService.currentItem; otherwise it passes
 * the item to ChannelFragment.handleItemClick. Pressing the last row also scrolls the list to the
 * end, and the views are invalidated so play states redraw.
 */
package info.selmevia.podcast.player;

final class ChannelRowClickCallback
  implements ActionCallback
{
  private ChannelListAdapter adapter;
  private int position;
  
  ChannelRowClickCallback(ChannelListAdapter channellistadapter, int p)
  {
    this.adapter = channellistadapter;
    this.position = p;
  }
  
  @Override
  public final void execute()
  {
    this.adapter.owner.finishActionMode();
    try
    {
      PodcastTimeFormatter item = (PodcastTimeFormatter)this.adapter.owner.items.get(this.position);
      
      if ((item != null) && (MediaSourceFactory.isSupportedFormat(item))) {
        if ((BGService.currentItem != null) && (BGService.currentItem.item.itemUrl.equals(item.item.itemUrl)))
        {
        	BGService.toggleMainPlayback(this.adapter.context);
        }
        else
        {
          ChannelFragment.handleItemClick(this.adapter.context, item, this.adapter.owner.listView);
        }
      }
      else {
        ChannelFragment.handleItemClick(this.adapter.context, item, this.adapter.owner.listView);
      }
      if (this.position == this.adapter.owner.items.size() - 1) {
        AppUtils.scrollListTo(this.adapter.owner.listView, this.adapter.owner.adapter
          .getCount());
      }
    }
    catch (Exception localException)
    {
    	// Errors, such as an out-of-range position, are printed; invalidation still runs.
    	localException.printStackTrace();
    }
    
    this.adapter.owner.listView.invalidateViews();
  }
}
