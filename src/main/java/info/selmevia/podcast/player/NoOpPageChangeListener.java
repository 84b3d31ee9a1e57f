/*
 * Pager listener with empty callbacks, so page selection and scrolling run no code here; the
 * activity argument is not stored.
 */
package info.selmevia.podcast.player;

import android.support.v4.view.ViewPager;

final class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
    NoOpPageChangeListener(MainActivity activity) {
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
    }
}
