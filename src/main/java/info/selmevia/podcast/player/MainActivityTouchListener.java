package info.selmevia.podcast.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that passes every touch to MainActivity.collapseSearch and never consumes it.
 */
final class MainActivityTouchListener implements View.OnTouchListener
{
	private MainActivity activity;
	
	MainActivityTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) 
	{
		activity.collapseSearch();
		// Returning false lets the view still handle the touch itself.
		return false;
	}

}
