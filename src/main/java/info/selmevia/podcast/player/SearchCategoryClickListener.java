/*
 * Click handler that keeps its SearchActivity and asks it to show the category filter. The view
 * that was tapped is never read.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class SearchCategoryClickListener
    implements android.view.View.OnClickListener
{
    private SearchActivity activity;

    SearchCategoryClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    /**
     * The click opens the category filter.
     */
    public final void onClick(View view)
    {
        activity.showCategoryFilter();
    }
}
