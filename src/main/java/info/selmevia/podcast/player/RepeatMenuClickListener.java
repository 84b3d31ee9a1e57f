/*
 * Click listener that ignores the clicked view and calls MainActivity.showRepeatPopupMenu with the
 * activity stored at construction.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class RepeatMenuClickListener implements View.OnClickListener  {
    private MainActivity activity;

    RepeatMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the bottom player's repeat mode popup menu for the activity given at construction.
     */
    public final void onClick(View view) {
        MainActivity.showRepeatPopupMenu(this.activity);
    }
}
