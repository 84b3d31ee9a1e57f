package info.selmevia.podcast.player;

import android.view.MenuItem;

final class MenuItemClickListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
  private PlaylistFragment fragment;

  MenuItemClickListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each known menu id runs one fragment call and returns true; unknown ids return false so others
   * can handle them.
   */
  public final boolean onMenuItemClick(MenuItem menuItem) {
    boolean bool = false;
    switch (menuItem.getItemId()) {
      default:
        bool = false;

        break;
      case R.id.action_mark_all_finish:
        PlaylistFragment.access$3700(this.fragment);
        bool = true;

        break;
      case R.id.action_mark_all_unfinish:
        PlaylistFragment.access$3800(this.fragment);
        bool = true;

        break;
      case R.id.action_auto_delete_setting:
        // Same call the auto-delete button makes.
        PlaylistFragment.access$3600(this.fragment);
        bool = true;

        break;
      case R.id.action_delete_all_finished:
        PlaylistFragment.access$4000(this.fragment);
        bool = true;

        break;
      case R.id.action_delete_all_outdated:
        PlaylistFragment.access$4100(this.fragment);
        bool = true;

        break;
      case R.id.action_delete_all:
        PlaylistFragment.access$3900(this.fragment);
        bool = true;

        break;
      case R.id.action_more:
        PlaylistFragment.access$4200(this.fragment);
        bool = true;
    }
    return bool;
  }
}
