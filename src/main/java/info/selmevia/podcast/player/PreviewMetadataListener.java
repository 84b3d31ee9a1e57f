/*
 * Implements MetadataOutputListener for the channel preview player with an empty body, so the map
 * passed in is never read.
 */
package info.selmevia.podcast.player;

import info.selmevia.media.MetadataOutputListener;

import java.util.Map;

/**
 * Player metadata is discarded, and the fragment argument is not kept.
 */
final class PreviewMetadataListener implements MetadataOutputListener {
  PreviewMetadataListener(ChannelPreviewFragment fragment) {

  }

  @Override
  public final void onMetadata(Map<String, Object> metadata) {
  }
}
