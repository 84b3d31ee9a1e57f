package info.selmevia.podcast.player;

import android.os.AsyncTask;

import java.util.ArrayList;

final class SearchTask extends AsyncTask
{
    private SearchActivity activity;
    private String query;
    private int category;
    private int page;

    SearchTask(SearchActivity searchactivity, String s, int i, int j)
    {
        activity = searchactivity;
        query = s;
        category = i;
        page = j;
    }

    /**
     * Runs off the UI thread. The first string argument is passed on together with the query,
     * category and page captured at construction.
     */
    protected final Object doInBackground(Object[] aobj)
    {
        String as[] = (String[])aobj;
        return activity.fetchResults(as[0], query, category, page);
    }

    /**
     * Runs on the UI thread. Page 1 replaces the activity's results, a later page is appended; it
     * refreshes the adapter and scrolls to the top only when the activity's own page is 1.
     */
    protected final void onPostExecute(Object obj)
    {
        ArrayList arraylist = (ArrayList)obj;
        if(activity.page > 1)
            arraylist.addAll(0, activity.results);
        activity.results = arraylist;
        if(activity.resultAdapter != null)
            activity.resultAdapter.notifyDataSetChanged();
        activity.updateViewState(false, false);
        if(activity.page == 1)
            activity.scrollToTop();
    }
}
