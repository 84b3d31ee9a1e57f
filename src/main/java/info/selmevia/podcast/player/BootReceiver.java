/*
 * On any broadcast it receives, it clears the saved "exit" flag and then starts BGService with
 * startbyuser set to false. Any exception is swallowed without logging.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootReceiver extends BroadcastReceiver {
	private SharedPreferences prefs;

	@Override
	public void onReceive(Context c, Intent detectedIntent) {
		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(c);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit", false);
			// commit writes synchronously, so the flag is stored before the service starts.
			editor.commit();

			Intent serviceIntent = new Intent();
			serviceIntent.putExtra("startbyuser", false);
			serviceIntent.setClass(c, BGService.class);
			c.startService(serviceIntent);
		} catch (Exception ex) {

		}
	}
}
