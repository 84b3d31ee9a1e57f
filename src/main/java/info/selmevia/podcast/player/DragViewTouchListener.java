/*
 * Touch listener that collapses MainActivity's search on every touch event the view receives,
 * moves included, and then lets the view handle the event normally.
 */
package info.selmevia.podcast.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Works like MainActivityTouchListener and returns false, so touches still reach the view.
 */
final class DragViewTouchListener implements View.OnTouchListener
{
	private MainActivity activity;
	
	DragViewTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) 
	{
		activity.collapseSearch();
		return false;
	}

}
