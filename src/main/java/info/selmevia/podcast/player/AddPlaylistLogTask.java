/*
 * Records the "add_playlist" event through AppUtils.trackEvent when run.
 */
package info.selmevia.podcast.player;

final class AddPlaylistLogTask implements Runnable {
  public final void run() {
    AppUtils.trackEvent("add_playlist");
  }
}
