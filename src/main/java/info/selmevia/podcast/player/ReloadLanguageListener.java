/*
 * Handles the choice in a single-choice list dialog. If the checked position differs from the
 * stored theme index, it saves the new index, clears the activity's intent and starts a
 * LanguageReloader built from this listener.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

final class ReloadLanguageListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ReloadLanguageListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

        int oldSelectedPosition = AppPrefs.getInstance(this.activity.context).getThemeIndex();
        // An unset index of -1 counts as 0, so picking the first item then changes nothing.
        if (oldSelectedPosition == -1) {
            oldSelectedPosition = 0;
        }
        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

        if (oldSelectedPosition != selectedPosition) {

            Toast.makeText(this.activity.context, this.activity.context.getString(R.string.reload_content), Toast.LENGTH_SHORT).show();

            AppPrefs.getInstance(this.activity.context).setThemeIndex(selectedPosition);
            this.activity.setIntent(null);

            LanguageReloader langReloader = new LanguageReloader(
                    ReloadLanguageListener.this);
            langReloader.start();
        }
	}
}
