/*
 * Reacts to changes in audio output capabilities for ChannelPreviewFragment. The fragment's static
 * audioCapabilities field holds the last value seen.
 */
package info.selmevia.podcast.player;

import android.content.Context;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;

final class CapabilitiesChangeListener implements AudioCapabilitiesReceiver.Listener {

  private ChannelPreviewFragment fragment;
  private Context context;

  CapabilitiesChangeListener(ChannelPreviewFragment fragment, Context context) {
    this.fragment = fragment;
    this.context = context;

  }

  /**
   * If a player exists and nothing changed, it only brings the player out of the background.
   * Otherwise the new value is recorded, and an existing player is released and prepared again.
   */
  @Override
  public final void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
    boolean audioCapabilitiesChanged = !audioCapabilities.equals(
        ChannelPreviewFragment.audioCapabilities);
    if (fragment.mediaPlayer != null && !audioCapabilitiesChanged) {
      if (fragment.mediaPlayer != null) {
        fragment.mediaPlayer.setBackgrounded(false);
      }
      return;
    }

    ChannelPreviewFragment.audioCapabilities = audioCapabilities;
    if (fragment.mediaPlayer != null) {
      fragment.releasePlayer();
      fragment.preparePlayer(context);
    }
  }
}
