package info.selmevia.podcast.player;

final class MoreMenuRunnable
  implements Runnable
{
  private  MoreClickListener outer;
  private Channel item;
  
  MoreMenuRunnable(MoreClickListener clickListener, Channel itemm)
  {
    outer = clickListener;
    item = itemm;
  }
  
  public final void run()
  {
    // Opens the channel's detail by its url, using the adapter's context.
    outer.adapter.owner.openDetail(outer.adapter.context, item.url);
  }
}
