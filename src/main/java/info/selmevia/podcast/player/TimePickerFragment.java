/*
 * Shows a 24-hour TimePickerDialog that starts at the hour and minute held in ReminderTimeDialog's
 * static calendar. When the user confirms, it writes the chosen time back into that calendar and
 * refreshes the button text. It depends on ReminderTimeDialog having built that calendar and
 * button first.
 */
package info.selmevia.podcast.player;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimePickerFragment extends DialogFragment
  implements TimePickerDialog.OnTimeSetListener
{
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    int hour = ReminderTimeDialog.calendar.get(Calendar.HOUR_OF_DAY);
    int minute = ReminderTimeDialog.calendar.get(Calendar.MINUTE);
    return new TimePickerDialog(getActivity(), this, hour, minute, true);
  }
  
  public final void onTimeSet(TimePicker tp, int hour, int min)
  {
    ReminderTimeDialog.calendar.set(Calendar.HOUR_OF_DAY, hour);
    ReminderTimeDialog.calendar.set(Calendar.MINUTE, min);
    ReminderTimeDialog.updateTimeText();
  }
}
