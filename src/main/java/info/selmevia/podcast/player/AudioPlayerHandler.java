/*
 * Handler bound to a caller-chosen Looper that, on message code 0, has the player activity refresh
 * its progress display; other codes go only to the base handler.
 */
package info.selmevia.podcast.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class AudioPlayerHandler extends Handler
{
	private AudioPlayerActivity activity;
	
	AudioPlayerHandler(AudioPlayerActivity a, Looper looper)
	{
		super(looper);
		this.activity = a;
	}

	public void handleMessage(Message msg) {

		if (msg.what == 0) 
		{
			activity.updateProgressUi();
		}

		super.handleMessage(msg);
	}
}
