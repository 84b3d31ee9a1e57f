/*
 * Confirms the sleep timer. It stores the current time in milliseconds, the minutes chosen on the
 * arc and the enabled flag, then replaces any running timer and shows the minute count in a toast.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Calendar;

final class SleepTimerSetListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private Context context;

    SleepTimerSetListener(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        AppPrefs.getInstance(this.context).setSleepTimerLastSetTime(currentTime);
        AppPrefs.getInstance(this.context).setSleepTimerMinute(this.activity.sleepMinutes);
        AppPrefs.getInstance(this.context).setSleepTimer(true);

        // Cancelling first means a confirm while a timer runs leaves only the new one. The start
        // check and the toast read the static AppPrefs fields.
        MainActivity.cancelSleepTimer(this.context);
        if ((AppPrefs.sleepTimer) && (AppPrefs.sleepTimerMinute > 0)) {
            MainActivity.startSleepTimer(this.context);
        }

        Toast.makeText(this.context, this.context.getString(R.string.sleep_timer_x_minute, new Object[]{Integer.valueOf(AppPrefs.sleepTimerMinute)}), Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }
}
