/*
 * Alarm-driven service that runs BGService's delete job, loading settings first. It does so only
 * when BGService has a context and reports itself started; otherwise it just logs. Either way it
 * then reschedules the next delete job, so the chain continues even when a run is skipped.
 */
package info.selmevia.podcast.player;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DeleteJobAlarmService extends IntentService {
	private Context context;

	public DeleteJobAlarmService() {
		super(DeleteJobAlarmService.class.getName());
		this.context = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(MainActivity.TAG, "DeleteJobAlarmService: onHandleIntent");
		AppUtils.writeLog("DeleteJobAlarmService: onHandleIntent");

		boolean canRun = false;
		if (BGService.appContext != null && BGService.serviceStarted) {
			canRun = true;
		}

		if (canRun) {
			AppPrefs.getInstance(this.context).loadSettings();
			AppUtils.writeLog(">>>>> DoDeleteJob4BGExecution...");
			Log.d(MainActivity.TAG, ">>>>> DoDeleteJob4BGExecution...");
			BGService.runDeleteJob(this.context, false);
		} else {
			AppUtils.writeLog("ERR: DeleteJobAlarmService: ctx is null OR bgservice is not running...");
			Log.d(MainActivity.TAG, "ERR: DeleteJobAlarmService: ctx is null OR bgservice is not running...");
		}

		try {
			// A short pause before rescheduling. An interruption is printed, and rescheduling
			// still happens.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		BGService.rescheduleDeleteJob();
	}
}
