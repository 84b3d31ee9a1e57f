/*
 * Click handler that switches playback between play and pause through BGService, using the
 * activity's context field.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ServiceToggleListener implements View.OnClickListener
{
	private AudioPlayerActivity activity;
	
	ServiceToggleListener(AudioPlayerActivity activity) 
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		BGService.togglePlayPause(activity.context);
	}
}
