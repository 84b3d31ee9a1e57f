/*
 * Reloads the fragment's playlist when run, checking isAdded at run time so a runnable that
 * outlives the fragment's attachment does nothing.
 */
package info.selmevia.podcast.player;

final class PlaylistRefreshListener implements Runnable {
  private PlaylistFragment fragment;

  PlaylistRefreshListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  public final void run() {
    try {
      // Skips the reload when the fragment is no longer added; any failure is only printed.
      if (this.fragment.isAdded()) {
        this.fragment.reloadPlaylist();
      }
      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
