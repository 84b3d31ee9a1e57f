/*
 * Connects a SearchView to SearchActivity. A submitted query starts a search on page 1 of the
 * activity's current catId and is then saved in activity.query. Plain text edits start nothing.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.SearchView;

final class SearchActivityQueryListener
    implements SearchView.OnQueryTextListener
{
    private SearchActivity activity;

    SearchActivityQueryListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    /**
     * Starts page 1 with the current category before saving the query. Returning true marks the
     * submit as handled.
     */
    public final boolean onQueryTextSubmit(String query)
    {
        activity.startSearch(query, activity.catId, 1);
        // Saved after startSearch returns, so during that call activity.query still holds the
        // previous query.
        activity.query = query;
        return true;
    }

    /**
     * Returning false leaves text changes to SearchView, so typing alone starts no search.
     */
    public final boolean onQueryTextChange(String newText)
    {
        return false;
    }
}
