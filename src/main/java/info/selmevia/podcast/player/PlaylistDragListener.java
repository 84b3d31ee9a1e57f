/*
 * Implements the drag-sort list's drag callback with an empty body, so moving a row mid-drag
 * triggers nothing.
 */
package info.selmevia.podcast.player;

/**
 * Holds no state; the fragment passed in is ignored.
 */
final class PlaylistDragListener implements com.mobeta.android.dslv.DragSortListView.DragListener {
  PlaylistDragListener(PlaylistFragment fragment) {
  }

  public final void drag(int from, int to) {
  }
}
