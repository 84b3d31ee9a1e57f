/*
 * Menu click handler that writes global sorting index 3 through AppPrefs, using MainActivity's
 * context, and records a refresh_orderby event. The clicked item itself is not read.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class SortNameReverseListener implements MenuItem.OnMenuItemClickListener {
    private MainActivity activity;

    SortNameReverseListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores sort index 3 and logs; false leaves the menu's default handling running.
     */
    public final boolean onMenuItemClick(MenuItem item) {
        AppPrefs.getInstance(this.activity.context).setGlobalSortingIndex(3);
        AppUtils.logEvent("refresh_orderby");
        return false;
    }
}
