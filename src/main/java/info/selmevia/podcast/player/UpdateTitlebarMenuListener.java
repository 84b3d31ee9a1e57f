/*
 * Routes the update screen's popup menu to UpdateFragment. Each recognised id calls one fragment
 * method and reports the click as handled, and any other id returns false.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class UpdateTitlebarMenuListener implements PopupMenu.OnMenuItemClickListener {
    private UpdateFragment fragment;

    UpdateTitlebarMenuListener(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Starts true so each matched case only needs a break; the default case alone clears it.
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.action_update_channel_select:
                this.fragment.showChannelUpdateDialog();
                break;
            // These two ids are shared with TitlebarMenuClickListener, which maps them to
            // PlaylistFragment helpers instead.
            case R.id.action_mark_all_finish:
                this.fragment.markAllRead();
                break;
            case R.id.action_mark_all_unfinish:
                this.fragment.markAllUnread();
                break;
            case R.id.action_show_update_item:
                this.fragment.showLatestUpdateNumDialog();
                break;
            case R.id.action_show_update_method:
                this.fragment.showUpdateMethodDialog();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
