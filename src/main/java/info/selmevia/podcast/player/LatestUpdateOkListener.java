/*
 * OK button of a single-choice dialog over R.array.latestUpdateArray. It parses the checked entry
 * as an int, stores it with AppPrefs.setLatestUpdate, updates the fragment's title text and
 * notifies with "update_param_changed".
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class LatestUpdateOkListener implements DialogInterface.OnClickListener
{
    private UpdateFragment fragment;

    LatestUpdateOkListener(UpdateFragment _fragment)
    {
        this.fragment = _fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is replaced by the checked row, so the selected list entry picks the
        // value.
        which = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        // A row must be checked: with none, the position is -1 and indexing this array with it
        // throws.
        String[] valuesArray = this.fragment.getResources().getStringArray(R.array.latestUpdateArray);
        // Called before the static setter and field are used.
        AppPrefs.getInstance(fragment.context);
        // Array entries must be integer strings; any other entry throws NumberFormatException.
        int value = Integer.parseInt(valuesArray[which]);
        AppPrefs.setLatestUpdate(value);
        // Shows the value read back from AppPrefs.latestUpdate; for example, a checked entry "7"
        // is formatted into latest_update_x as 7.
        this.fragment.titleView.setText(this.fragment.context.getString(R.string.latest_update_x, Integer.valueOf(AppPrefs.latestUpdate)));
        AppUtils.notifyDataChanged("update_param_changed");
    }
}
