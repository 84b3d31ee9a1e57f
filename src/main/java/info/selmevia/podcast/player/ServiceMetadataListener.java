/*
 * Player metadata listener whose callback does nothing, so every metadata map it receives is
 * dropped.
 */
package info.selmevia.podcast.player;

import info.selmevia.media.MetadataOutputListener;

import java.util.Map;

final class ServiceMetadataListener implements MetadataOutputListener {
    ServiceMetadataListener() {
    }
    /**
     * Metadata is ignored.
     */
    @Override
    public final void onMetadata(Map<String, Object> metadata) {
    }
}
