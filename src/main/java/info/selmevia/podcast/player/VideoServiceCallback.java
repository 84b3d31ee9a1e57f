package info.selmevia.podcast.player;

import info.selmevia.media.ControllerCallback;

/**
 * Controller callback for the video activity that toggles BGService's repeat mode using the
 * activity's context.
 */
final class VideoServiceCallback implements ControllerCallback {
    private VideoPlayerActivity activity;

    VideoServiceCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onAction() {
        BGService.toggleRepeatMode(activity.context);
    }
}
