/*
 * Click listener that toggles main playback through BGService with the main activity's context,
 * whichever view was clicked.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
	private MainActivity activity;
	
	PlayClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v) 
	{
		BGService.toggleMainPlayback(activity.context);
	}

}
