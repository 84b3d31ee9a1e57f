/*
 * Turns on the owner's swipe refresh indicator and, when the list exists, selects the first row
 * below the headers.
 */
package info.selmevia.podcast.player;

final class ChannelScrollRunnable
  implements Runnable
{
  private ChannelFragment owner;
  
  ChannelScrollRunnable(ChannelFragment channelfragment)
  {
    this.owner = channelfragment;
  }
  
  @Override
  public final void run()
  {
    this.owner.swipeRefreshLayout.setRefreshing(true);
    if (this.owner.listView != null) {
      this.owner.listView.setSelectionAfterHeaderView();
    }
  }
}
