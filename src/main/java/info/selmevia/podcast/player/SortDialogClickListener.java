/*
 * When any dialog button fires, turns the five spinner selections into an order string with
 * AppUtils.buildOrderBy, saves it as the channel's xml field, closes the dialog and posts
 * refresh_orderby.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Constructor order is show, sortBy, autoAdd, autoDownload, autoKeep spinner. buildOrderBy takes
 * the selected positions in that same order.
 */
final class SortDialogClickListener
  implements DialogInterface.OnClickListener
{
  private Spinner autoAddSpinner;
  private Context context;
  private Spinner autoDownloadSpinner;
  private Channel channel;
  private Spinner sortBySpinner;
  private Spinner autoKeepSpinner;
  private Spinner showSpinner;
  
  SortDialogClickListener(Spinner showSpinner, Spinner sortBySpinner, Spinner autoAddSpinner, Spinner autoDownloadSpinner, Spinner autoKeepSpinner, Channel chn, Context c)
  {
    this.showSpinner = showSpinner;
    this.sortBySpinner = sortBySpinner;
    this.autoAddSpinner = autoAddSpinner;
    this.autoDownloadSpinner = autoDownloadSpinner;
    this.autoKeepSpinner = autoKeepSpinner;
    this.channel = chn;
    this.context = c;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int paramInt)
  {
    String orderBy = AppUtils.buildOrderBy(this.showSpinner.getSelectedItemPosition(), this.sortBySpinner.getSelectedItemPosition(), this.autoAddSpinner.getSelectedItemPosition(), this.autoDownloadSpinner.getSelectedItemPosition(), this.autoKeepSpinner.getSelectedItemPosition());

    // With no channel, the string is built but not saved; the dialog still closes and the event
    // still fires.
    if (channel != null)
    {
    	PodcastDatabase db = new PodcastDatabase(context);
    	// The stored row is re-read by URL so that only xml changes in the update, and the
    	// in-memory channel gets the same value for screens that hold it.
    	Channel chn = db.getChannelByUrl(channel.url);
    	chn.xml = orderBy;
    	channel.xml = orderBy;
    	db.updateChannel(chn);

    	db.close();
    }
    
    dialog.cancel();
    AppUtils.notifyEvent("refresh_orderby");
  }
}
