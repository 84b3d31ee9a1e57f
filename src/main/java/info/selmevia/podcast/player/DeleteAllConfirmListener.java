/*
 * Confirm-button handler for the dialog built by PlaylistFragment.confirmDeleteAll. A click passes
 * the stored fragment to PlaylistFragment.deleteAll, which removes every playlist entry.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{
  private PlaylistFragment playlistFragment;
  
  DeleteAllConfirmListener(final PlaylistFragment playlistFragment)
  {
    this.playlistFragment = playlistFragment;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface,
                      int paramInt)
  {
    PlaylistFragment.deleteAll(this.playlistFragment);
  }
}
