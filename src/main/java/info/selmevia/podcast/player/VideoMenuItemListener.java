package info.selmevia.podcast.player;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * Updates VideoPlayerActivity.optionEnabled when one specific popup menu item is clicked.
 */
final class VideoMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private MenuItem item;

    private VideoPlayerActivity activity;

    VideoMenuItemListener(VideoPlayerActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        // Other items return false so the next handler can take them.
        if (item != this.item) {
            return false;
        }
        boolean enabled;
        // optionEnabled becomes the opposite of the item's checked state at click time: an
        // unchecked item gives true. The item's own checked state is not changed here.
        if (this.item.isChecked()) {
            enabled = false;
        } else {
            enabled = true;
        }
        this.activity.optionEnabled = enabled;
        return true;
    }
}
