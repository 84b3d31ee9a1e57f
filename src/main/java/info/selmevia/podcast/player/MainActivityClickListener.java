package info.selmevia.podcast.player;

import android.view.View;

/**
 * Click listener that passes each click to MainActivity.access$3300.
 */
final class MainActivityClickListener implements View.OnClickListener
{
	private MainActivity activity;
	
	MainActivityClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v) 
	{
		MainActivity.access$3300(activity);
	}
}
