/*
 * Handles the Delete now button of the auto-delete settings dialog. It stores the same four
 * spinner positions that Save stores, then starts the background delete job at once through
 * BGService.runDeleteJob. It then shows a completion toast and closes the dialog.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

final class DeleteNowListener implements DialogInterface.OnClickListener
{
  private PlaylistFragment playlistFragment;
  /**
   * These are the live spinners of the open dialog, the same ones SaveSettingsListener gets, and
   * they are read only when the button is clicked.
   */
  private Spinner whenToDeleteSpinner;
  private Spinner reachEndSpinner;
  private Spinner outdatedSpinner;
  private Spinner finishedSpinner;

  DeleteNowListener(final PlaylistFragment playlistFragment,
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
    // The positions are zero-based indexes into the string arrays the dialog loaded into each
    // spinner.
    AppPrefs.setAutoDeleteWhenIndex(whenToDeleteSpinner.getSelectedItemPosition());
    AppPrefs.getInstance(this.playlistFragment.activity);
    AppPrefs.setAutoDeleteReachEndPlIndex(reachEndSpinner.getSelectedItemPosition());
    AppPrefs.getInstance(this.playlistFragment.activity);
    AppPrefs.setAutoDeleteOutdatedIndex(outdatedSpinner.getSelectedItemPosition());
    AppPrefs.getInstance(this.playlistFragment.activity);
    AppPrefs.setAutoDeleteFinishedIndex(finishedSpinner.getSelectedItemPosition());

    // All four choices are stored before the job starts, so Delete now also keeps the settings
    // without pressing Save.
    BGService.runDeleteJob(this.playlistFragment.activity, true);

    Toast.makeText(this.playlistFragment.activity,
      this.playlistFragment.activity.getString(R.string.auto_delete_completed),
      Toast.LENGTH_SHORT).show();

    paramDialogInterface.dismiss();
  }
}
