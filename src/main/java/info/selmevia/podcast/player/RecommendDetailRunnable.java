/*
 * Deferred open action created by RecommendCardClickListener. It keeps the listener to reach the
 * grid adapter and its owner when it runs.
 */
package info.selmevia.podcast.player;

final class RecommendDetailRunnable
  implements Runnable
{
  private  RecommendCardClickListener clickListener;
  private Channel item;
  
  RecommendDetailRunnable(RecommendCardClickListener clickListener, Channel channel)
  {
    this.clickListener = clickListener;
    // Only the channel reference is kept; json is read from it when run executes.
    item = channel;
  }
  
  public final void run()
  {
    // Opens the channel's detail with its directory JSON, as the card's menu does, using the adapter's context.
    clickListener.adapter.owner.openDetail(clickListener.adapter.context, item.json);
  }
}
