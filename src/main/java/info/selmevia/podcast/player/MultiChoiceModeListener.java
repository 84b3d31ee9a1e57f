/*
 * Drives the contextual action mode of the episode list. It inflates the multi-select menu, keeps
 * the fragment's actionMode field and the adapter's selectedItems in step with the checked rows,
 * and sends menu actions to the fragment. Indices in selectedItems are list positions minus header
 * views. Ending the mode clears the selection and the activity's action-mode flag.
 */
package info.selmevia.podcast.player;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

final class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
    private MainActivity activity;
    private UpdateFragment fragment;

    MultiChoiceModeListener(UpdateFragment updateFragment, MainActivity mainActivity) {
        this.fragment = updateFragment;
        this.activity = mainActivity;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.action_all_finished:
                // Each action receives the ActionMode. The two playlist items differ only in the
                // boolean passed to addSelectedToPlaylist.
                this.fragment.markSelectedAsRead(actionMode);
                break;
            case R.id.action_playlist_download:
                this.fragment.addSelectedToPlaylist(actionMode, true);
                break;
            case R.id.action_playlist_only:
                this.fragment.addSelectedToPlaylist(actionMode, false);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.multi_menu, menu);
        // Stored so the fragment can reach the running mode; onDestroyActionMode sets it back to
        // null.
        this.fragment.actionMode = actionMode;
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        UpdateListAdapter episodeListAdapter2 = this.fragment.adapter;
        // A new empty array replaces the selection, and notifyDataSetChanged redraws the rows from
        // it.
        episodeListAdapter2.selectedItems = new SparseBooleanArray();
        episodeListAdapter2.notifyDataSetChanged();
        if (this.activity != null) {
            this.activity.setActionModeActive(false);
        }
        this.fragment.actionMode = null;
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode actionMode, int i, long id, boolean checked) {
        // The title shows the list view's checked count. For example, three checked rows format
        // x_selected with 3.
        int checkedItemCount = this.fragment.listView.getCheckedItemCount();
        actionMode.setTitle(this.fragment.context.getString(R.string.x_selected, new Object[]{Integer.valueOf(checkedItemCount)}));
        // Converts the list position to an adapter index; with one header, position 4 becomes 3.
        i -= this.fragment.listView.getHeaderViewsCount();
        UpdateListAdapter episodeListAdapter2 = this.fragment.adapter;
        // Toggles the item's selection in the adapter
        boolean selected = !episodeListAdapter2.selectedItems.get(i);
        // A newly selected index is stored as true and a deselected one is deleted, so the array
        // holds only selected indices. The new state comes from the adapter's own record, not from
        // the checked argument.
        if (selected) {
            episodeListAdapter2.selectedItems.put(i, selected);
        } else {
            episodeListAdapter2.selectedItems.delete(i);
        }
        episodeListAdapter2.notifyDataSetChanged();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (this.activity != null) {
            this.activity.setActionModeActive(true);
        }
        // Returning false tells the framework the menu was not changed. The call only sets the
        // activity's flag.
        return false;
    }
}
