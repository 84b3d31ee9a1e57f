/*
 * Lets the user set the time of either the auto-off or the auto-on schedule; offMode chooses
 * which. onCreateDialog loads the stored hour and minute into the static calendar and shows them
 * on the time button. Tapping the button or the icon opens a TimePickerFragment, which writes its
 * choice back into that calendar and calls updateTimeText. OK passes the calendar to
 * TimeSaveListener, and Cancel only dismisses. Every instance shares calendar and timeButton, and
 * both stay null until onCreateDialog has run.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ReminderTimeDialog extends DialogFragment
{
	Context context = null;
	private static Button timeButton;
	private ImageView timeWestIcon;
	private View contentView;
	
	static Calendar calendar = null;
	
	boolean offMode = true;
	
	/**
	 * Gives 24-hour hours without a leading zero and two-digit minutes, for example 7:05 or 19:30.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm", Locale.getDefault());

	/**
	 * offMode is set on the instance and also stored in the arguments under bOffMode, which
	 * onCreate reads back when the system recreates the dialog.
	 */
	static ReminderTimeDialog newInstance(boolean bOffMode)
	{
		ReminderTimeDialog localReminderTimeDialog = new ReminderTimeDialog();
		localReminderTimeDialog.offMode = bOffMode;
		Bundle localBundle = new Bundle();
		localBundle.putBoolean("bOffMode", bOffMode);
		localReminderTimeDialog.setArguments(localBundle);
		return localReminderTimeDialog;
	}

	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Settings are loaded here so that onCreateDialog can read the stored hours and minutes.
		AppPrefs.getInstance(context).loadSettings();
		if (getActivity() == null)
		{
			this.dismiss();
		}
		Bundle localBundle = getArguments();
		offMode = localBundle.getBoolean("bOffMode");
	}

	/**
	 * Needs onCreateDialog to have set timeButton and calendar first, because both start as null.
	 */
	static void updateTimeText()
	{
		timeButton.setText(timeFormat.format(calendar.getTime()));
	}

	/**
	 * For example, (9, 5) gives 9:05.
	 */
	public static String formatTime(int hour, int minute)
	{
		Calendar localCalendar = Calendar.getInstance();
		localCalendar.set(Calendar.HOUR_OF_DAY, hour);
		localCalendar.set(Calendar.MINUTE, minute);
		localCalendar.set(Calendar.SECOND, 1);
		return new SimpleDateFormat("H:mm", Locale.getDefault()).format(localCalendar.getTime());
	}

	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// context was set in onCreate, which runs before onCreateDialog, so the string lookups can
		// use it here.
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity()).setTitle(context.getString(R.string.set_time)).setPositiveButton(context.getString(R.string.ok), new TimeSaveListener(this)).setNegativeButton(context.getString(R.string.cancel), new DialogCancelListener(this));
		this.contentView = getActivity().getLayoutInflater().inflate(R.layout.reminder_config, null);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
		timeButton = (Button)this.contentView.findViewById(R.id.btnTimeWest);
		timeButton.setOnClickListener(new TimePickerOpenListener(this));
		this.timeWestIcon = ((ImageView)this.contentView.findViewById(R.id.ivTimeWest));
		this.timeWestIcon.setOnClickListener(new TimeFieldClickListener(this));
		// Each call makes a new calendar at the current moment and then replaces only the hour and
		// minute, so the date and seconds stay at now.
		calendar = Calendar.getInstance();
		
		// true loads the stored off time and false the stored on time; stored off values 23 and 0
		// show as 23:00.
		if (this.offMode)
		{
		    calendar.set(Calendar.HOUR_OF_DAY, AppPrefs.getInstance(context).getOffHourValue());
		    calendar.set(Calendar.MINUTE, AppPrefs.getInstance(context).getOffMinValue());
		}
		else
		{
			calendar.set(Calendar.HOUR_OF_DAY, AppPrefs.getInstance(context).getOnHourValue());
		    calendar.set(Calendar.MINUTE, AppPrefs.getInstance(context).getOnMinValue());
		}
		
		updateTimeText();
		localBuilder.setView(this.contentView);
		return localBuilder.create();
	}
}
