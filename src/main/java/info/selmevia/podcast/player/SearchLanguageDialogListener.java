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
        boolean flag = AppUtils.useNewUi(activity.context);
        int j = ((AlertDialog)dialoginterface).getListView().getCheckedItemPosition();
        if(!flag)
            activity.updateViewState(false, false);
        else
        if(j == 0)
        {
            activity.langCode = "";
            activity.restartSearch(1);
        } else
        {
            LangItem langitem = SearchActivity.languages.get(j - 1);
            activity.langCode = langitem.code;
            activity.restartSearch(1);
        }
    }
}
