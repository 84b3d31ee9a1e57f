/*
 * Menu click handler that writes global sorting index 0 through AppPrefs, using MainActivity's
 * context, and records a refresh_orderby event. The clicked item is not read.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class SortNewListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    SortNewListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores sort index 0 and logs; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setGlobalSortingIndex(0);
        AppUtils.logEvent("refresh_orderby");
        return false;
    }
}
