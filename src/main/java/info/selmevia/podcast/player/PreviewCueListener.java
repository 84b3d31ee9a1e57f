/*
 * Fills the CueOutputListener slot of the channel preview player with an empty method, and keeps
 * nothing from its constructor argument.
 */
package info.selmevia.podcast.player;

import com.google.android.exoplayer.text.Cue;

import info.selmevia.media.CueOutputListener;

import java.util.List;

/**
 * Text cues from the player are discarded, so no subtitles appear.
 */
final class PreviewCueListener implements CueOutputListener {
  PreviewCueListener(ChannelPreviewFragment fragment) {

  }

  @Override
  public final void onCues(List<Cue> cues) {
  }
}
