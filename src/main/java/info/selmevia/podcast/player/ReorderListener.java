package info.selmevia.podcast.player;

import android.util.Log;

final class ReorderListener implements com.mobeta.android.dslv.n {
  private PlaylistFragment fragment;

  ReorderListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * A drop onto the same index does nothing. A failure in the move or the reload is logged and
   * swallowed.
   */
  public final void a(int from, int to) {
    if (from != to) {
      try {
        PlaylistFragment.access$3100(this.fragment, from, to);
        this.fragment.reloadPlaylist();
      } catch (Exception e) {
        Log.d(MainActivity.TAG, "Dragsort error:" + e.getMessage());
        e.printStackTrace();
      }
    }
  }
}
