/*
 * Opens the detail screen for a tapped search result and passes that result's JSON text as the
 * "feedJson" extra; the new-UI setting picks NewDetailActivity or DetailActivity.
 */
package info.selmevia.podcast.player;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class SearchResultClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    private SearchActivity activity;

    SearchResultClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        List list = activity.results;
        try
        {
            if (list != null && activity.results.size() > 0)
            {
                // List positions count header views, so the header count is subtracted; with one
                // header, position 1 maps to results[0]. A tap on the header gives index -1, and
                // the exception this throws is caught and logged, so nothing opens.
                String feedJson = activity.results.get(i - activity.resultList.getHeaderViewsCount()).toString();
                if (!feedJson.equals(""))
                {
                    boolean newUi = AppUtils.useNewUi(activity.context);
                    Intent intent = new Intent();
                    if (newUi)
                        intent.setClass(activity.context, NewDetailActivity.class);
                    else
                        intent.setClass(activity.context, DetailActivity.class);
                    intent.putExtra("feedJson", feedJson);
                    activity.startActivity(intent);
                } else
                {
                    return;
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return;
        }
    }
}
