/*
 * OK-button handler that reads the hour and minute from ReminderTimeDialog's shared calendar. It
 * saves them as the off time or the on time, as the dialog's offMode chooses, and asks the
 * background service to reschedule the matching timer.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

import java.util.Calendar;

final class TimeSaveListener implements DialogInterface.OnClickListener
{
	private ReminderTimeDialog dialog;
	
	TimeSaveListener(ReminderTimeDialog local)
	{
		this.dialog = local;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		int hour = ReminderTimeDialog.calendar.get(Calendar.HOUR_OF_DAY);
		int minute = ReminderTimeDialog.calendar.get(Calendar.MINUTE);
		
		if (this.dialog.offMode)
		{
			AppPrefs.getInstance(this.dialog.context);
			AppPrefs.setOffHourValue(hour);
			AppPrefs.getInstance(this.dialog.context);
			AppPrefs.setOffMinValue(minute);
			BGService localBGService = Appi.getBGService();
			// When no service is returned, only the stored values change and no timer is
			// rescheduled.
			if (localBGService != null)
			{
				localBGService.scheduleAutoOff();
			}
		}
		else
		{
			AppPrefs.getInstance(this.dialog.context);
			AppPrefs.setOnHourValue(hour);
			AppPrefs.getInstance(this.dialog.context);
			AppPrefs.setOnMinValue(minute);
			BGService localBGService1 = Appi.getBGService();
			if (localBGService1 != null)
			{
				localBGService1.scheduleAutoOn();
			}
		}
	}
}
