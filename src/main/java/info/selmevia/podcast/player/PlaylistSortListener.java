/*
 * Handles a drop from the drag-sort list by moving the playlist entry from its old index to its
 * new one through moveItem, then reloading so the rows show the new order.
 */
package info.selmevia.podcast.player;

import android.util.Log;

final class PlaylistSortListener implements com.mobeta.android.dslv.DragSortListView.DropListener {
  private PlaylistFragment fragment;

  PlaylistSortListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * A drop onto the same index does nothing. A failure in the move or the reload is logged and
   * swallowed.
   */
  public final void drop(int from, int to) {
    if (from != to) {
      try {
        PlaylistFragment.moveItem(this.fragment, from, to);
        // Runs only after moveItem returns; if the move throws, the reload is skipped.
        this.fragment.reloadPlaylist();
      } catch (Exception e) {
        Log.d(MainActivity.TAG, "Dragsort error:" + e.getMessage());
        e.printStackTrace();
      }
    }
  }
}
