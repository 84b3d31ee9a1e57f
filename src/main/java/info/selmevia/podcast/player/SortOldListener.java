/*
 * Menu click handler that writes global sorting index 1 through AppPrefs, using MainActivity's
 * context, and records a refresh_orderby event. The clicked item is not read.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class SortOldListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    SortOldListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores sort index 1 and logs; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setGlobalSortingIndex(1);
        AppUtils.logEvent("refresh_orderby");
        return false;
    }
}
