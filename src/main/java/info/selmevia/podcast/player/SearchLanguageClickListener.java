/*
 * Click handler that keeps its SearchActivity and asks it to show the language filter. The view
 * that was tapped is never read.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class SearchLanguageClickListener
    implements android.view.View.OnClickListener
{
    private SearchActivity activity;

    SearchLanguageClickListener(SearchActivity searchactivity)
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
