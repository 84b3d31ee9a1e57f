package info.selmevia.podcast.player;

import android.view.View;

final class SearchMoreClickListener
    implements android.view.View.OnClickListener
{
    private SearchActivity activity;

    SearchMoreClickListener(SearchActivity searchactivity)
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
