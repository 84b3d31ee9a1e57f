/*
 * Schedule listener that keeps the detail pager adapter so that onScheduleChanged can reach that
 * adapter's activity.
 */
package info.selmevia.podcast.player;

final class DetailPagerCallback implements ScheduleListener
{
	private DetailPagerAdapter pagerAdapter;
	
	DetailPagerCallback(DetailPagerAdapter p)
	{
		this.pagerAdapter = p;
	}

	public void onScheduleChanged() 
	{
		NewDetailActivity activity = pagerAdapter.activity;
	}

}
