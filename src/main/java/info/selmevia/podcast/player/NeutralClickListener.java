/*
 * Serves as the cancel button of the delete-finished confirmation. The constructor ignores the
 * fragment, and a click does nothing.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class NeutralClickListener implements DialogInterface.OnClickListener
{
  NeutralClickListener(final PlaylistFragment playlistFragment)
  {
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    
  }
}
