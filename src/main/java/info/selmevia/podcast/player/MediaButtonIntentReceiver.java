/*
 * Turns a media key event into a HandlePlayerBroadcast command or a direct pause; keys not listed
 * in the switch are ignored.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Headset and Bluetooth media buttons, registered by BGService; each key press runs the matching
 * notification command.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the down press acts; otherwise the matching up event would run the same command a
		// second time. An intent without a key event is ignored.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				HandlePlayerBroadcast.handle(context, "pp");
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				// Toggles only when nothing is playing, so a play key never pauses playback that
				// is already running.
				if (!BGService.isPlaying()) {
					HandlePlayerBroadcast.handle(context, "pp");
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				// Pauses directly, not through the toggle, so a pause key never starts playback.
				BGService.pausePlayback();
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				HandlePlayerBroadcast.handle(context, "nn");
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				HandlePlayerBroadcast.handle(context, "prev");
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				HandlePlayerBroadcast.handle(context, "ss");
				break;
		}
	}
}
