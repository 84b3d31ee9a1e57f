/*
 * Menu item listener that saves playlist mode index 0 to AppPrefs on each click, using the
 * activity only to reach its context.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class RepeatListListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    RepeatListListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores playlist mode index 0; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setPlayListModeIndex(0);
        return false;
    }
}
