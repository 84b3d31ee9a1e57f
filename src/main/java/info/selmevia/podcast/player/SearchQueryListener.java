/*
 * Submitting a query runs MainActivity's submitSearch and then onSearchTextChanged with the same
 * text, and reports the query as handled. Typing alone is left to SearchView, because
 * onQueryTextChange returns false.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        MainActivity.submitSearch(activity, query);
        MainActivity.onSearchTextChanged(activity, query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }
}
