package info.selmevia.podcast.player;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {
    private VideoPlayerPreviewActivity activity;

    PreviewTouchListener(VideoPlayerPreviewActivity activity) {
        this.activity = activity;
    }
    /**
     * Every event is consumed, so calling performClick on the up action keeps click listeners
     * firing.
     */
    public final boolean onTouch(View view, MotionEvent event) {
        // Action 0 is the down action and 1 the up action.
        if (event.getAction() == 0) {
            activity.showAndHideButtons();
        } else if (event.getAction() == 1) {
            view.performClick();
        }
        return true;
    }
}
