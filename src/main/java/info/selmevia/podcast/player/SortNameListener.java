/*
 * Menu click handler that writes global sorting index 2 through AppPrefs, using MainActivity's
 * context, and records a refresh_orderby event. The clicked item is not read.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class SortNameListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    SortNameListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores sort index 2 and logs; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setGlobalSortingIndex(2);
        AppUtils.logEvent("refresh_orderby");
        return false;
    }
}
