package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Constructor order is sort, order, filter, duration, status spinner. buildOrderBy takes the
 * selected positions in that same order.
 */
final class SortDialogClickListener
  implements DialogInterface.OnClickListener
{
  private Spinner filterSpinner;
  private Context context;
  private Spinner durationSpinner;
  private Channel channel;
  private Spinner orderSpinner;
  private Spinner statusSpinner;
  private Spinner sortSpinner;
  
  SortDialogClickListener(Spinner spinner1, Spinner spinner2, Spinner spinner3, Spinner spinner4, Spinner spinner5, Channel chn, Context c)
  {
    this.sortSpinner = spinner1;
    this.orderSpinner = spinner2;
    this.filterSpinner = spinner3;
    this.durationSpinner = spinner4;
    this.statusSpinner = spinner5;
    this.channel = chn;
    this.context = c;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int paramInt)
  {
    String orderBy = AppUtils.buildOrderBy(this.sortSpinner.getSelectedItemPosition(), this.orderSpinner.getSelectedItemPosition(), this.filterSpinner.getSelectedItemPosition(), this.durationSpinner.getSelectedItemPosition(), this.statusSpinner.getSelectedItemPosition());

    if (channel != null)
    {
    	// The row is reloaded by URL, and both it and the in-memory channel get the new order.
    	// This keeps the open list and the database in step.
    	PodcastDatabase db = new PodcastDatabase(context);
    	Channel chn = db.getChannelByUrl(channel.url);
    	chn.xml = orderBy;
    	channel.xml = orderBy;
    	db.updateChannel(chn);

    	db.close();
    }
    
    dialog.cancel();
    // Fired even when no channel is set.
    AppUtils.notifyEvent("refresh_orderby");
  }
}
