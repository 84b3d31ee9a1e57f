/*
 * Menu item listener that stores playlist mode index 1 in AppPrefs on each click, via the
 * activity's context.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class RepeatTrackListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    RepeatTrackListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores playlist mode index 1; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setPlayListModeIndex(1);
        return false;
    }
}
