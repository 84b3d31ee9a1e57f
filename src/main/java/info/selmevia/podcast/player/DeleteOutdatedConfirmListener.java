/*
 * Dialog listener for a single-choice list. On click it reads the checked row and calls
 * PlaylistFragment.deleteOutdatedItems on the fragment's playlistItems with the offset tied to
 * that row. The dialog must be an AlertDialog, or the cast throws.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DeleteOutdatedConfirmListener implements DialogInterface.OnClickListener {
  private PlaylistFragment fragment;

  DeleteOutdatedConfirmListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(DialogInterface dialogInterface, int which) {
    // The button index is replaced by the list's checked row, so the chosen option decides the
    // action, not the button pressed.
    which = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
    // Rows 0, 1 and 2 pass -90, -30 and -7; any other row, including none checked, does nothing.
    if (which == 0) {

      PlaylistFragment.deleteOutdatedItems(this.fragment.playlistItems, -90, this.fragment.getActivity(), this.fragment.activity, true);
    } else if (which == 1) {

      PlaylistFragment.deleteOutdatedItems(this.fragment.playlistItems, -30, this.fragment.getActivity(), this.fragment.activity, true);
    } else if (which == 2) {

      PlaylistFragment.deleteOutdatedItems(this.fragment.playlistItems, -7, this.fragment.getActivity(), this.fragment.activity, true);
    }
  }
}
