/*
 * Click handler that opens the large player through MainActivity's static openLargePlayer, passing
 * the activity it was built with.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ActionButtonListener implements View.OnClickListener {
    private MainActivity activity;

    ActionButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to MainActivity.openLargePlayer with the stored activity.
     */
    public final void onClick(View view) {
        MainActivity.openLargePlayer(this.activity);
    }
}
