/*
 * Carries the preview activity and a fullscreen flag in one object so both can be handed on
 * together. Both fields are package-visible and not final.
 */
package info.selmevia.podcast.player;

/**
 * What PreviewFullscreenRunnable applies: the preview screen and whether its controls are hidden.
 */
final class PreviewFullscreenState {
    VideoPlayerPreviewActivity activity;
    boolean fullscreen;

    PreviewFullscreenState(VideoPlayerPreviewActivity activity, boolean fullscreen) {
        this.activity = activity;
        this.fullscreen = fullscreen;
    }
}
