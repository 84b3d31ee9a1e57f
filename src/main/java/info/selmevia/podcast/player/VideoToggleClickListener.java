package info.selmevia.podcast.player;

import android.view.View;

/**
 * Forwards clicks on the video toggle control to VideoPlayerActivity.onToggleClick.
 */
final class VideoToggleClickListener implements View.OnClickListener {
    private VideoPlayerActivity activity;

    VideoToggleClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.onToggleClick();
    }
}
