/*
 * Opens a TimePickerFragment tagged "Time" when the time button is tapped, the same way
 * TimeFieldClickListener does for the icon.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class TimePickerOpenListener
  implements View.OnClickListener
{
  final ReminderTimeDialog dialog;
  
  TimePickerOpenListener(ReminderTimeDialog local)
  {
    this.dialog = local;
  }
  
  
  public final void onClick(View paramView)
  {
    new TimePickerFragment().show(dialog.getActivity().getSupportFragmentManager(), "Time");
  }
}
