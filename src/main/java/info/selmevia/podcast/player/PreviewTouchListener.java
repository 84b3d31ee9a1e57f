/*
 * Touch listener for the preview player that shows the control buttons on touch-down and turns a
 * lift into a click.
 */
package info.selmevia.podcast.player;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {
    private VideoPlayerPreviewActivity activity;

    PreviewTouchListener(VideoPlayerPreviewActivity activity) {
        this.activity = activity;
    }
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showAndHideButtons();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        // Every event is consumed, so the view's click listener runs only through performClick on
        // ACTION_UP.
        return true;
    }
}
