package info.selmevia.podcast.player;

/**
 * Holds no state; the fragment passed in is ignored.
 */
final class DragSortNoopListener implements com.mobeta.android.dslv.r {
  DragSortNoopListener(PlaylistFragment fragment) {
  }
}
