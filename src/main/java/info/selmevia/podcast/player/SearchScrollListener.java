package info.selmevia.podcast.player;

import android.util.Log;
import android.widget.AbsListView;

final class SearchScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }

    public final void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // last is one past the last visible row. When it equals the total, the end of the list is
        // on screen.
        int last = firstVisibleItem + visibleItemCount;
        // load the next page once the end of the list is visible
        if(last == totalItemCount && last >= 20 && activity.requestState != last)
        {
            // requestState records the count at which a page was last requested, so repeated
            // scroll callbacks at the same end don't ask again. Lists shorter than 20 rows never
            // page.
            Log.d(MainActivity.TAG, (new StringBuilder("Last:")).append(last).toString());
            activity.requestState = last;
            activity.page++;
            activity.updateViewState(true, true);
            activity.runSearchTask(activity.query, activity.catId, activity.page);
        }
    }

    private SearchActivity activity;

    SearchScrollListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
}
