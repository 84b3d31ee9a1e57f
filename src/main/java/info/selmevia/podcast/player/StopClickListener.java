/*
 * Click listener that stops playback through BGService with the main activity's context, whichever
 * view was clicked.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class StopClickListener implements View.OnClickListener
{
	private MainActivity activity;
	
	StopClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v) 
	{
		BGService.stopPlayback(activity.context);
	}

}
