/*
 * Click handler for the delete-all confirmation's cancel button. It ignores the fragment it gets
 * and does nothing.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DeleteAllCancelListener implements DialogInterface.OnClickListener
{

  DeleteAllCancelListener(final PlaylistFragment playlistFragment)
  {

  }

  @Override
  public void onClick(DialogInterface paramDialogInterface,
                      int paramInt)
  {

  }
}
