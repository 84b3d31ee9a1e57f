/*
 * Maps a command string to one BGService call. onReceive only pulls the string out of the intent,
 * and the static handle does the dispatch, so other receivers can run the same commands without
 * building an Intent.
 */
package info.selmevia.podcast.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Player notification buttons and the BGService.send*Broadcast helpers. The "mode" extra is the
 * command: pp, pp_radio, nn, prev, nnv, prevv, ss.
 */
public class HandlePlayerBroadcast extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing extra gives null, which equals none of the command strings, so such a
		// broadcast does nothing.
		handle(context, intent.getStringExtra("mode"));
	}

	/**
	 * Also used by MediaButtonIntentReceiver. nn/nnv play the next audio/video playlist entry;
	 * prev/prevv restart the current one, since the playlist has no previous step.
	 */
	static void handle(Context context, String mode)
	{
		if ("pp".equals(mode)) {
			// "pp" goes through toggleMainPlayback, while "pp_radio" calls togglePlayPause
			// directly.
			BGService.toggleMainPlayback(context);
		} else if ("pp_radio".equals(mode)) {
			BGService.togglePlayPause(context);
		} else if ("nn".equals(mode)) {
			BGService.playNext(context, BGService.currentUrl, 0);
		} else if ("nnv".equals(mode)) {
			BGService.playNext(context, BGService.currentUrl, 1);
		} else if ("prev".equals(mode) || "prevv".equals(mode)) {
			// Seeking to 0 percent restarts whatever is loaded, for both the audio and the video
			// variant.
			BGService.seekToPercent(0);
		} else if ("ss".equals(mode)) {
			BGService.stopAudioAndHidePlayer();
		}
	}
}
