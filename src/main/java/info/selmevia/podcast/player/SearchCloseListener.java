/*
 * On search close, hides the search view but keeps its space, drops its focus, pins the search
 * item to the bar and shows the add and store items again. Returning false keeps SearchView's own
 * close behaviour.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

final class SearchCloseListener implements SearchView.OnCloseListener {
    private MainActivity activity;

    SearchCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onClose() {
        this.activity.searchView.setVisibility(View.INVISIBLE);
        this.activity.searchView.clearFocus();
        this.activity.searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.activity.setAddAndStoreVisible(true);
        return false;
    }
}
