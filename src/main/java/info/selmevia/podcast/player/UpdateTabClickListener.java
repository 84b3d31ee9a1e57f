/*
 * Click handler built for one tab with a fixed page position. A click on the view it is attached
 * to moves MainActivity's viewPager to that page.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class UpdateTabClickListener implements View.OnClickListener {
    private MainActivity activity;
    private int position;

    UpdateTabClickListener(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    /**
     * The position is fixed at construction, so every click selects the same navigator item.
     */
    public final void onClick(View view) {
        this.activity.viewPager.setCurrentItem(this.position);
    }
}
