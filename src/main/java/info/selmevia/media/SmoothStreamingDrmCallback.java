package info.selmevia.media;

/**
 * DRM callback passed with a SmoothStreaming stream; the platform player opens no DRM session for
 * it.
 */
public class SmoothStreamingDrmCallback {
}
