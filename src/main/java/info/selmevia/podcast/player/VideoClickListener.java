package info.selmevia.podcast.player;

import android.view.View;

/**
 * Forwards clicks on the player view to VideoPlayerActivity.onPlayerClick.
 */
final class VideoClickListener implements View.OnClickListener {
    private VideoPlayerActivity activity;

    VideoClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View view) {
        activity.onPlayerClick();
    }
}
