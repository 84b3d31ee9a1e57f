/*
 * Opens a TimePickerFragment tagged "Time" in the host activity's support fragment manager when
 * the icon beside the time is tapped.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class TimeFieldClickListener
  implements View.OnClickListener
{
  final ReminderTimeDialog dialog;
  
  TimeFieldClickListener(ReminderTimeDialog local)
  {
    this.dialog = local;
  }
  
  public final void onClick(View paramView)
  {
    new TimePickerFragment().show(dialog.getActivity().getSupportFragmentManager(), "Time");
  }
}
