/*
 * Menu item listener that stores playlist mode index 2 in AppPrefs through the activity's context
 * on every click.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class RepeatOffListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    RepeatOffListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores playlist mode index 2; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setPlayListModeIndex(2);
        return false;
    }
}
