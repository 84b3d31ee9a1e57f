/*
 * Toggles main playback through BGService on click, then sets the activity's button icon from the
 * state after the toggle: play when stopped, pause when playing.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
  private AudioPlayerActivity activity;

  PlayPauseClickListener(AudioPlayerActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    // The toggle runs first so the isPlaying check below sees the new state.
    BGService.toggleMainPlayback(this.activity.context);
    if (!BGService.isPlaying()) {
      this.activity.playPauseButton.setImageResource(R.drawable.ic_large_play_orange);
    } else {
      this.activity.playPauseButton.setImageResource(R.drawable.ic_large_pause_orange);
    }
  }
}
