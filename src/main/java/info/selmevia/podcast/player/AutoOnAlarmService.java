/*
 * Worker-thread service that starts playback. When BGService reports not playing, it toggles
 * play/pause and then saves the playback state; when something is already playing it does nothing.
 * Exceptions are printed and swallowed.
 */
package info.selmevia.podcast.player;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoOnAlarmService extends IntentService {
	private Context appContext;

	public AutoOnAlarmService() {
		super(AutoOnAlarmService.class.getName());
		this.appContext = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(MainActivity.TAG, "AutoOnAlarmService: onHandleIntent");
		AppUtils.writeLog("AutoOnAlarmService: onHandleIntent");

		try {
			Log.d(MainActivity.TAG, "Auto ON ON Alarm service");
			AppUtils.writeLog("Auto ON ON Alarm service");

			if (!BGService.isPlaying()) {
				BGService.togglePlayPause(this.appContext);
				BGService.savePlaybackState(this.appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
