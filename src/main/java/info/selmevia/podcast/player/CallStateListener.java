package info.selmevia.podcast.player;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses playback during calls and saves playback state on every call-state change.
 */
public final class CallStateListener extends PhoneStateListener {

	private Context context;

	public CallStateListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public final void onCallStateChanged(final int state,
			final String incomingNumber) {

		switch (state) {
		/*
		 * if there is any ongoing call or call on Hold then player should be
		 * paused, and flag should be maintain
		 */
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:

			BGService.pausePlayback();
			BGService.isPaused = true;

			break;
		/*
		 * Idle case will be executed when user closes the call or end the call
		 */
		case TelephonyManager.CALL_STATE_IDLE:
			// Idle only clears the flag; playback is not resumed here.
			BGService.isPaused = false;
		default:
			break;
		}

		// Runs after the flag update, so the saved state includes the new value.
		BGService.savePlaybackState(context);
	}
}
