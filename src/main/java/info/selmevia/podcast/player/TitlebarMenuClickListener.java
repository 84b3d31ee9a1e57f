/*
 * Routes the playlist screen's popup menu to static PlaylistFragment helpers. Each helper receives
 * the fragment given at construction. The returned flag tells the popup whether the choice was
 * consumed.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;

final class TitlebarMenuClickListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
  private PlaylistFragment fragment;

  TitlebarMenuClickListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each known menu id runs one fragment call and returns true; unknown ids return false so others
   * can handle them.
   */
  public final boolean onMenuItemClick(MenuItem menuItem) {
    boolean bool = false;
    // The default label is written first, but a switch matches by value, so it only catches ids
    // that no case lists.
    switch (menuItem.getItemId()) {
      default:
        bool = false;

        break;
      case R.id.action_mark_all_finish:
        PlaylistFragment.markAllFinished(this.fragment);
        bool = true;

        break;
      case R.id.action_mark_all_unfinish:
        PlaylistFragment.markAllUnfinished(this.fragment);
        bool = true;

        break;
      case R.id.action_auto_delete_setting:
        // Same call the auto-delete button makes.
        PlaylistFragment.showAutoDeleteSettingsDialog(this.fragment);
        bool = true;

        break;
      case R.id.action_delete_all_finished:
        PlaylistFragment.confirmDeleteFinished(this.fragment);
        bool = true;

        break;
      case R.id.action_delete_all_outdated:
        PlaylistFragment.confirmDeleteOutdated(this.fragment);
        bool = true;

        break;
      case R.id.action_delete_all:
        PlaylistFragment.confirmDeleteAll(this.fragment);
        bool = true;

        break;
      // This id also counts as handled, and the helper it calls is emptyAction.
      case R.id.action_more:
        PlaylistFragment.emptyAction(this.fragment);
        bool = true;
    }
    return bool;
  }
}
