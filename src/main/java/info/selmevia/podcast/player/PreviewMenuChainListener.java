/*
 * Chains two handlers for a preview track popup menu: an optional wrapped listener first, then the
 * activity's track handler with a fixed action id.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class PreviewMenuChainListener implements PopupMenu.OnMenuItemClickListener {
    private int actionId;

    private PopupMenu.OnMenuItemClickListener listener;

    private VideoPlayerPreviewActivity activity;

    PreviewMenuChainListener(VideoPlayerPreviewActivity activity, PopupMenu.OnMenuItemClickListener onMenuItemClickListener, int actionId) {
        this.activity = activity;
        this.listener = onMenuItemClickListener;
        this.actionId = actionId;
    }

    /**
     * The activity sees the item only when the wrapped listener is null or returns false; its
     * result then becomes the return value.
     */
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return (this.listener != null && this.listener.onMenuItemClick(menuItem))
                || this.activity.onTrackItemClick(menuItem, this.actionId);
    }
}
