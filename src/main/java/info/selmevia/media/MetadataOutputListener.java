package info.selmevia.media;

import java.util.Map;

public interface MetadataOutputListener {
    void onMetadata(Map<String, Object> metadata);
}
