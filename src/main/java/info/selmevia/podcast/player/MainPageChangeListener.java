/*
 * Pager listener that reacts only to page selection. It recolours the tabs and retitles the
 * activity for the new index through MainActivity's static helpers, then logs a page-turn event;
 * scroll callbacks do nothing.
 */
package info.selmevia.podcast.player;

import android.support.v4.view.ViewPager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    private MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int index) {
        MainActivity.refreshTabColors(activity, index);
        MainActivity.updateTitleForTab(activity, index);

        AppUtils.logEvent("page_turn_group_action");
    }
}
