/*
 * Handles item clicks in a support-library PopupMenu for MainActivity. The sleep timer item opens
 * its dialog, and every other item is left unhandled.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    PopupMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Declared after the constructor, which Java allows; it is assigned there before any click can
     * arrive.
     */
    private MainActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Only the sleep timer item is consumed with true; other items return false so other
        // handlers can take them.
        switch (item.getItemId()) {

            case R.id.action_sleep_timer:
                // Both the activity and its context are passed to the dialog opener.
                MainActivity.openSleepTimerDialog(this.activity,
                        this.activity.context);
                return true;

            default:
                return false;
        }
    }
}
