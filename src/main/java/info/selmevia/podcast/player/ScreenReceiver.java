/*
 * Broadcast receiver with an empty onReceive, so each intent delivered to it is dropped without
 * reading its action or extras.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by BGService for screen on and off. Nothing in the app depends on the screen state,
 * so both are only received.
 */
final class ScreenReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
