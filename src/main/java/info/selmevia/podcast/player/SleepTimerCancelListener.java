/*
 * Turns the sleep timer off. It cancels the scheduled timer, stores the disabled state, resets the
 * last set time to -1 and the minute count to 15, shows a toast and closes the dialog.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class SleepTimerCancelListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private Context context;

    SleepTimerCancelListener(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {

        MainActivity.cancelSleepTimer(this.context);

        AppPrefs.getInstance(this.context).setSleepTimer(false);
        AppPrefs.getInstance(this.context).setSleepTimerLastSetTime(-1L);
        AppPrefs.getInstance(this.context).setSleepTimerMinute(15);

        Toast.makeText(this.context, this.context.getString(R.string.sleep_timer_disabled), Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }
}
