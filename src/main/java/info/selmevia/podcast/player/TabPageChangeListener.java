/*
 * Keeps a PagerSlidingTabStrip in step with its ViewPager. During a scroll it stores the position
 * and fraction, scrolls the tab row by that fraction of the current tab's width and redraws; when
 * scrolling stops it snaps to the pager's current tab. Each event is then passed on to the strip's
 * pageListener when one is set.
 */
package info.selmevia.podcast.player;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener 
{
	private PagerSlidingTabStrip strip;
	
	TabPageChangeListener(PagerSlidingTabStrip strip)
	{
		this.strip = strip;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{

		strip.currentPosition = position;
		strip.currentPositionOffset = positionOffset;

		// For example, position 1 with offset 0.5 and a 200-pixel tab scrolls 100 pixels past tab
		// 1.
		strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

		strip.invalidate();

		if (strip.pageListener != null) 
		{
			strip.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageScrollStateChanged(int state) 
	{

		if (state == ViewPager.SCROLL_STATE_IDLE) 
		{
			// When scrolling stops, offset 0 is passed together with strip.pager.getCurrentItem().
			strip.scrollToChild(strip.pager.getCurrentItem(), 0);
		}

		if (strip.pageListener != null) 
		{
			strip.pageListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageSelected(int position) 
	{
		if (strip.pageListener != null) 
		{
			strip.pageListener.onPageSelected(position);
		}
	}
	

}
