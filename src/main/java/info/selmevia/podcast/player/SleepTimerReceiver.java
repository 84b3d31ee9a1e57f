package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sleep pendingintent.
 */
public class SleepTimerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// finally, pause the player
		BGService.pauseForSleepTimer(context);

		// After firing, the timer is switched off, its last-set time reset to -1 and its length
		// restored to 15 minutes.
		AppPrefs.getInstance(context).setSleepTimer(false);
		AppPrefs.getInstance(context).setSleepTimerLastSetTime(-1L);
		AppPrefs.getInstance(context).setSleepTimerMinute(15);

		// signal that sleep timer has expired
		BGService.skipFlag = true;
	}
}
