/*
 * Passes the media play/pause key on to the preview activity's player view.
 */
package info.selmevia.podcast.player;

import android.view.KeyEvent;
import android.view.View;

final class PreviewKeyListener implements View.OnKeyListener {
    private VideoPlayerPreviewActivity activity;

    PreviewKeyListener(VideoPlayerPreviewActivity activity) {
        this.activity = activity;
    }
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Any other key returns false, so the view's default key handling goes on.
        return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ? activity.playerView.dispatchKeyEvent(event) : false;
    }
}
