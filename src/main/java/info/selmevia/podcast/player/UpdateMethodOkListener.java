/*
 * Stores the row checked in the update-method dialog as AppPrefs' update method index. It shows
 * that row's label from R.array.updateMethodArray as the fragment's subtitle. It then reports
 * update_param_changed through AppUtils.notifyDataChanged.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class UpdateMethodOkListener implements DialogInterface.OnClickListener
{
    private UpdateFragment fragment;

    UpdateMethodOkListener(UpdateFragment _fragment)
    {
        this.fragment = _fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The checked row position, not the pressed button, becomes the method index.
        which = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
        // The returned instance is not used; the setter below is static.
        AppPrefs.getInstance(fragment.context);
        AppPrefs.setUpdateMethodIndex(which);
        String[] valuesArray = fragment.getResources().getStringArray(R.array.updateMethodArray);
        // The subtitle reads the stored index back, so the array needs an entry for every
        // selectable row.
        fragment.subtitleView.setText(valuesArray[AppPrefs.updateMethodIndex]);
        AppUtils.notifyDataChanged("update_param_changed");
    }
}
