/*
 * Forwards clicks on the preview player view to VideoPlayerPreviewActivity.onPlayerClick.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    private VideoPlayerPreviewActivity activity;

    PreviewClickListener(VideoPlayerPreviewActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View view) {
        activity.onPlayerClick();
    }
}
