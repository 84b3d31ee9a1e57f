/*
 * Holds the EqualizerActivity passed in and calls its updateControls on every broadcast it
 * receives, without looking at the intent's contents.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-checks the equalizer controls whenever a wired headset is plugged in or out.
 */
final class HeadsetPlugReceiver extends BroadcastReceiver
{
	private final EqualizerActivity activity;

	HeadsetPlugReceiver(EqualizerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.updateControls();
	}
}
