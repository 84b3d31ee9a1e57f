/*
 * Menu item listener that writes playlist mode index 3 to AppPrefs each time it fires. It ignores
 * the MenuItem it receives.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class RepeatShuffleListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    RepeatShuffleListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores playlist mode index 3; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setPlayListModeIndex(3);
        return false;
    }
}
