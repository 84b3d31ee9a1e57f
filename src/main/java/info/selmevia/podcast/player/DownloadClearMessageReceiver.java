/*
 * Broadcast receiver that resets the static BGService.downloadedNames to an empty string, but only
 * for the "notification_cancelled" action; any other action is ignored.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Delete intent of the download notification: once it is dismissed, its list of downloaded
 * names starts over.
 */
public class DownloadClearMessageReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("notification_cancelled".equals(intent.getAction())) {
			BGService.downloadedNames = "";
		}
	}
}
