/*
 * Drives the playlist's multi-select action mode. Creating the mode inflates the playlist multi
 * menu and stores the mode in fragment.actionMode; each check change retitles the mode with the
 * checked count and flips that row in the adapter's checkedStates, then redraws the list. The
 * remove action hands the mode to fragment.deleteSelectedItems. Ending the mode swaps in an empty
 * checkedStates, redraws and clears fragment.actionMode; when an activity is present it is told
 * whether the mode is active.
 */
package info.selmevia.podcast.player;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

final class PlaylistMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
  private PlaylistFragment fragment;
  private MainActivity activity;

  PlaylistMultiChoiceListener(PlaylistFragment fragment, MainActivity activity) {
    this.fragment = fragment;
    this.activity = activity;
  }

  public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    if (this.activity != null) {
      this.activity.setActionModeActive(true);
    }
    // Returns false because the menu is left unchanged here.
    return false;
  }

  public final void onDestroyActionMode(ActionMode mode) {
    // A fresh empty array drops every selection, so redrawn rows lose their highlight.
    this.fragment.adapter.checkedStates = new SparseBooleanArray();

    this.fragment.adapter.notifyDataSetChanged();
    if (this.activity != null) {
      this.activity.setActionModeActive(false);
    }
    this.fragment.actionMode = null;
  }

  public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
    mode.getMenuInflater().inflate(R.menu.multi_menu_playlist, menu);
    this.fragment.actionMode = mode;
    return true;
  }

  public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
    boolean bool = false;
    switch (menuItem.getItemId()) {
      default:
        bool = false;

        break;
      // Only the remove item is handled; any other id returns false.
      case R.id.action_remove_playlist:

        fragment.deleteSelectedItems(mode);
        bool = true;
    }
    return bool;
  }

  public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    int i = this.fragment.listView.getCheckedItemCount();
    // The title uses the list view's own checked count, not the size of checkedStates.
    mode.setTitle(this.fragment.activity.getString(R.string.x_selected, new Object[]{Integer.valueOf(i)}));

    // List positions include header views; subtracting them gives the adapter position, e.g.
    // position 3 with one header becomes 2.
    position -= this.fragment.listView.getHeaderViewsCount();

    // toggles the stored state of the item regardless of the reported check state
    boolean bool = true;
    if (this.fragment.adapter.checkedStates.get(position)) {
      bool = false;
    }
    if (!bool) {

      // Removing the key rather than storing false keeps only selected positions in the array.
      this.fragment.adapter.checkedStates.delete(position);
    } else {
      this.fragment.adapter.checkedStates.put(position, bool);
    }
    // Redraws the rows so getView applies the new selection colors.
    this.fragment.adapter.notifyDataSetChanged();
  }
}
