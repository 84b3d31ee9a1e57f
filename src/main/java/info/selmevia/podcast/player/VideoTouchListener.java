/*
 * Touch listener for the video player that shows the control buttons on touch-down and turns a
 * lift into a click.
 */
package info.selmevia.podcast.player;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    private VideoPlayerActivity activity;

    VideoTouchListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showAndHideButtons();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        // Every event is consumed, so clicks arrive only through performClick on ACTION_UP.
        return true;
    }
}
