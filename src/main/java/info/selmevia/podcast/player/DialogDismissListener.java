/*
 * Dismiss handler attached to the auto-delete settings dialog. It ignores the fragment it receives
 * and does nothing on dismiss.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{

  DialogDismissListener(final PlaylistFragment playlistFragment)
  {

  }

  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {

  }
}
