package info.selmevia.podcast.player;

import android.view.View;

final class SearchRetryClickListener
    implements android.view.View.OnClickListener
{
    private SearchActivity activity;

    SearchRetryClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    /**
     * The click opens the language filter.
     */
    public final void onClick(View view)
    {
        activity.showLanguageFilter();
    }
}
