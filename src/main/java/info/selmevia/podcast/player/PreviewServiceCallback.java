/*
 * Controller callback for the preview activity that toggles BGService's repeat mode using the
 * activity's context.
 */
package info.selmevia.podcast.player;

import info.selmevia.media.ControllerCallback;

final class PreviewServiceCallback implements ControllerCallback {
    private VideoPlayerPreviewActivity activity;

    PreviewServiceCallback(VideoPlayerPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onAction() {
        BGService.toggleRepeatMode(activity.context);
    }
}
