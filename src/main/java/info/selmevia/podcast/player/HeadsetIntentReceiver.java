/*
 * Calls BGService.pausePlayback only when the reported headset state is 0. A plug-in, or a missing
 * state extra (read as -1), changes nothing.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback when a wired headset is unplugged.
 */
final class HeadsetIntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The sticky state delivered on registration is not an unplug.
		if (!isInitialStickyBroadcast() && intent.getIntExtra("state", -1) == 0) {
			BGService.pausePlayback();
		}
	}
}
