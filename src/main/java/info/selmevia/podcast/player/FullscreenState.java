/*
 * Bundles two package-visible fields, set once by the constructor, so the activity and the flag
 * travel together as one object.
 */
package info.selmevia.podcast.player;

/**
 * What FullscreenRunnable applies: the video screen and whether its controls are hidden.
 */
final class FullscreenState {
    VideoPlayerActivity activity;
    boolean fullscreen;

    FullscreenState(VideoPlayerActivity activity, boolean fullscreen) {
        this.activity = activity;
        this.fullscreen = fullscreen;
    }
}
