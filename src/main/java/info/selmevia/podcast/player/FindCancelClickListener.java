/*
 * Cancel button of a find dialog on ChannelFragment: resets the fragment's filter to an empty
 * string, then dismisses the dialog, which also fires its dismiss listener.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class FindCancelClickListener
  implements DialogInterface.OnClickListener
{
  private ChannelFragment owner;
  
  FindCancelClickListener(ChannelFragment channelfragment)
  {
    this.owner = channelfragment;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Same value that blank input to FindOkClickListener produces after trimming.
    this.owner.filter("");
    paramDialogInterface.dismiss();
  }
}
