package info.selmevia.media;

/**
 * DRM callback passed with a DASH stream; the platform player opens no DRM session for it.
 */
public class DashDrmCallback {
    public DashDrmCallback(String contentId) {
    }
}
