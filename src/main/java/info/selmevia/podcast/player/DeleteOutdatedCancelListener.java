/*
 * Built from a PlaylistFragment it does not store; its onClick runs no code.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DeleteOutdatedCancelListener implements DialogInterface.OnClickListener {
  DeleteOutdatedCancelListener(PlaylistFragment fragment) {
  }

  /**
   * Empty on purpose; pressing this button only closes the dialog.
   */
  public final void onClick(DialogInterface dialogInterface, int which) {
  }
}
