/*
 * Dialog button listener that deletes the finished entries of the fragment's playlistItems through
 * PlaylistFragment.deleteFinishedItems. It passes both getActivity() and the fragment's own
 * activity field, plus true.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DeleteFinishedConfirmListener implements DialogInterface.OnClickListener {
  private PlaylistFragment fragment;

  DeleteFinishedConfirmListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  public final void onClick(DialogInterface dialogInterface, int which) {

    // Whichever button uses this listener deletes the finished items in the current playlist.
    PlaylistFragment.deleteFinishedItems(this.fragment.playlistItems, this.fragment.getActivity(), this.fragment.activity, true);
  }
}
