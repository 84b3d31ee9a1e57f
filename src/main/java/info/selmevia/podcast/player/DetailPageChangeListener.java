/*
 * Page-change listener for the detail pager whose three callbacks have empty bodies, so scroll,
 * scroll-state and selection events are ignored.
 */
package info.selmevia.podcast.player;

import android.support.v4.view.ViewPager;

final class DetailPageChangeListener implements ViewPager.OnPageChangeListener
{
	DetailPageChangeListener(NewDetailActivity a)
	{
		
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) 
	{
		
	}

	public void onPageScrollStateChanged(int state) 
	{
		
	}

	public void onPageSelected(int position) 
	{
		
	}
}
