package info.selmevia.podcast.player;

import info.selmevia.media.MetadataOutputListener;

import java.util.Map;

final class EmptyMapListener implements MetadataOutputListener {
    EmptyMapListener() {
    }
    /**
     * Metadata is ignored.
     */
    @Override
    public final void onMetadata(Map<String, Object> metadata) {
    }
}
