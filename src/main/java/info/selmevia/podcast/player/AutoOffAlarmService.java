/*
 * Worker-thread service that pauses playback. When BGService reports playing, it toggles
 * play/pause and then saves the playback state; when nothing is playing it does nothing.
 * Exceptions are printed and swallowed.
 */
package info.selmevia.podcast.player;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoOffAlarmService extends IntentService {
	private Context appContext;

	public AutoOffAlarmService() {
		super(AutoOffAlarmService.class.getName());
		this.appContext = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(MainActivity.TAG, "AutoOffAlarmService: onHandleIntent");
		AppUtils.writeLog("AutoOffAlarmService: onHandleIntent");

		try {
			Log.d(MainActivity.TAG, "Auto ON OFF Alarm service");
			AppUtils.writeLog("Auto ON OFF Alarm service");

			if (BGService.isPlaying()) {
				BGService.togglePlayPause(this.appContext);
				BGService.savePlaybackState(this.appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
