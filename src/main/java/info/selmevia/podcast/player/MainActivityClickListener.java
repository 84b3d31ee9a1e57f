package info.selmevia.podcast.player;

import android.view.View;

/**
 * Click listener that passes each click to MainActivity.collapseSearch.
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
		activity.collapseSearch();
	}
}
