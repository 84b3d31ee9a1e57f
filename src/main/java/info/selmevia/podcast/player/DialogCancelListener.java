/*
 * Cancel-button handler that only dismisses the dialog; the ReminderTimeDialog passed in is
 * ignored, so nothing is saved.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  DialogCancelListener(ReminderTimeDialog reminderTimeDialog) {}
  
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    dialoginterface.dismiss();
  }
}
