/*
 * Handles the Save button of the auto-delete settings dialog. It stores the four spinner positions
 * in AppPrefs and shows a toast chosen by the when-to-delete index. It then reschedules the
 * background delete job and closes the dialog. The spinners are the live dialog views, so their
 * positions are read at click time.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

final class SaveSettingsListener implements DialogInterface.OnClickListener
{

  private PlaylistFragment playlistFragment;
  private Spinner whenToDeleteSpinner;
  private Spinner reachEndSpinner;
  private Spinner outdatedSpinner;
  private Spinner finishedSpinner;

  SaveSettingsListener(final PlaylistFragment playlistFragment,
                              final Spinner whenToDeleteSpinner,
                              final Spinner reachEndSpinner,
                              final Spinner outdatedSpinner,
                              final Spinner finishedSpinner)
  {
    this.playlistFragment = playlistFragment;
    this.whenToDeleteSpinner = whenToDeleteSpinner;
    this.reachEndSpinner = reachEndSpinner;
    this.outdatedSpinner = outdatedSpinner;
    this.finishedSpinner = finishedSpinner;

  }

  @Override
  public void onClick(DialogInterface paramDialogInterface,
                      int paramInt)
  {
    AppPrefs.getInstance(this.playlistFragment.activity);
    // Each value is a zero-based position in the string array that showAutoDeleteSettingsDialog
    // loaded into the matching spinner.
    AppPrefs.setAutoDeleteWhenIndex(whenToDeleteSpinner.getSelectedItemPosition());
    AppPrefs.getInstance(this.playlistFragment.activity);
    AppPrefs.setAutoDeleteReachEndPlIndex(reachEndSpinner.getSelectedItemPosition());
    AppPrefs.getInstance(this.playlistFragment.activity);
    AppPrefs.setAutoDeleteOutdatedIndex(outdatedSpinner.getSelectedItemPosition());
    AppPrefs.getInstance(this.playlistFragment.activity);
    AppPrefs.setAutoDeleteFinishedIndex(finishedSpinner.getSelectedItemPosition());

    // The message branches on AppPrefs.autoDeleteWhenIndex, the same field
    // showAutoDeleteSettingsDialog uses to preselect this spinner. Index 0 reports auto-delete as
    // disabled, and 1, 2 and 3 add the next-delete notice for 1, 7 and 30 days. Any other index
    // gets only the plain saved text. For example, index 2 shows the saved text, a blank line,
    // then the 7-day notice.
    if (AppPrefs.autoDeleteWhenIndex == 0) {
      Toast.makeText(this.playlistFragment.activity,
        this.playlistFragment.activity.getString(R.string.auto_delete_disabled), Toast.LENGTH_SHORT).show();
    } else if (AppPrefs.autoDeleteWhenIndex == 1) {
      Toast.makeText(this.playlistFragment.activity,
        this.playlistFragment.activity.getString(R.string.auto_delete_configuration_saved)
          + "\n\n"
          + this.playlistFragment.activity.getString(R.string.next_delete_1_day),
        Toast.LENGTH_SHORT).show();
    } else if (AppPrefs.autoDeleteWhenIndex == 2) {
      Toast.makeText(this.playlistFragment.activity,
        this.playlistFragment.activity.getString(R.string.auto_delete_configuration_saved)
          + "\n\n"
          + this.playlistFragment.activity.getString(R.string.next_delete_7_day),
        Toast.LENGTH_SHORT).show();
    } else if (AppPrefs.autoDeleteWhenIndex == 3) {
      Toast.makeText(this.playlistFragment.activity,
        this.playlistFragment.activity.getString(R.string.auto_delete_configuration_saved)
          + "\n\n"
          + this.playlistFragment.activity.getString(R.string.next_delete_30_day),
        Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this.playlistFragment.activity,
        this.playlistFragment.activity.getString(R.string.auto_delete_configuration_saved),
        Toast.LENGTH_SHORT).show();
    }

    // Rescheduling happens only after all four indexes have been stored.
    BGService.rescheduleDeleteJob();

    // The dialog is dismissed explicitly after the toast has been shown.
    paramDialogInterface.dismiss();
  }
}
