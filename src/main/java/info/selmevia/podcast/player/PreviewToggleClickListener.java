/*
 * Forwards clicks on the preview toggle control to VideoPlayerPreviewActivity.onToggleClick.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class PreviewToggleClickListener implements View.OnClickListener {
    private VideoPlayerPreviewActivity activity;

    PreviewToggleClickListener(VideoPlayerPreviewActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.onToggleClick();
    }
}
