/*
 * Applies the choice from SearchActivity's language dialog. The row is read from the dialog's
 * checked list position, not from the clicked index argument, which is ignored. The matching code
 * is written into activity.langCode before the search restarts. When AppUtils.useNewUi is false,
 * it only calls updateViewState(false, false).
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class SearchLanguageDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    private SearchActivity activity;

    SearchLanguageDialogListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }

    /**
     * Row 0 clears langCode, and row j > 0 takes languages[j-1]. Both restart at page 1. With
     * useNewUi false, the selection is ignored.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        boolean newUi = AppUtils.useNewUi(activity.context);
        int checked = ((AlertDialog)dialoginterface).getListView().getCheckedItemPosition();
        if(!newUi)
            activity.updateViewState(false, false);
        else
        if(checked == 0)
        {
            activity.langCode = "";
            activity.restartSearch(1);
        } else
        {
            // The list is offset by one from languages, so checked row 3, for example, reads
            // languages.get(2).
            LangItem langitem = SearchActivity.languages.get(checked - 1);
            activity.langCode = langitem.code;
            activity.restartSearch(1);
        }
    }
}
