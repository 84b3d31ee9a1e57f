package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class ResetNameClickListener
  implements DialogInterface.OnClickListener
{
  private ChannelFragment owner;
  
  ResetNameClickListener(ChannelFragment channelfragment)
  {
    this.owner = channelfragment;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Same value that blank input to RenameClickListener produces after trimming.
    ChannelFragment.setFilterText(this.owner, "");
    paramDialogInterface.dismiss();
  }
}
