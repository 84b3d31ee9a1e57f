package info.selmevia.podcast.player;

import android.view.View;

/**
 * Click handler for one tab; calls strip.pager.setCurrentItem with that tab's index.
 */
final class TabClickListener implements View.OnClickListener
{
	private PagerSlidingTabStrip strip;
	private int index;
	
	TabClickListener(PagerSlidingTabStrip strip, int index)
	{
		this.strip = strip;
		this.index = index;
	}

	public void onClick(View v) 
	{
		strip.pager.setCurrentItem(index);
	}

}
