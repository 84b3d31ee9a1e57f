/*
 * Handles a choice in the search category dialog: in the new UI it restarts or reruns the search,
 * and in the old UI it only resets the view state.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class SearchCategoryDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    private SearchActivity activity;

    SearchCategoryDialogListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        boolean newUi = AppUtils.useNewUi(activity.context);
        int checked = ((AlertDialog)dialoginterface).getListView().getCheckedItemPosition();
        if(!newUi)
            activity.updateViewState(false, false);
        else
        if(checked == 0)
            activity.restartSearch(1);
        else
        {
            // Row 0 is not a category, so row n maps to categories[n - 1]; picking row 3 searches
            // with categories.get(2).id from page 1.
            CategoryItem categoryitem = SearchActivity.categories.get(checked - 1);
            activity.catId = categoryitem.id;
            activity.startSearch(activity.query, activity.catId, 1);
            return;
        }
    }
}
