package info.selmevia.podcast.player;

import android.view.KeyEvent;
import android.view.View;

/**
 * Passes the media play/pause key on to the video activity's player view.
 */
final class VideoKeyListener implements View.OnKeyListener {
    private VideoPlayerActivity activity;

    VideoKeyListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Any other key returns false, so the view's default key handling goes on.
        return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ? activity.playerView.dispatchKeyEvent(event) : false;
    }
}
