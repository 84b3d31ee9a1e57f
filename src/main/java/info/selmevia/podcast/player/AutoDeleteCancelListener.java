/*
 * Dialog button listener that closes its dialog on any click and does nothing else.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

/**
 * Only dismisses; the fragment argument is not kept.
 */
final class AutoDeleteCancelListener implements DialogInterface.OnClickListener
{
  AutoDeleteCancelListener(final PlaylistFragment playlistFragment)
  {
    
  }
  
  @Override
  public void onClick(DialogInterface dialog, int paramInt)
  {
    dialog.dismiss();
  }
}
