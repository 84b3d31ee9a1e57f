/*
 * Click handler that ends PlaylistFragment's action mode and then opens the auto-delete settings
 * dialog through the static helper, passing the fragment it was built with.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ClearNowClickListener implements View.OnClickListener {
  private PlaylistFragment fragment;

  ClearNowClickListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // Ends any open multi-select mode before PlaylistFragment.showAutoDeleteSettingsDialog runs.
    this.fragment.finishActionMode();

    PlaylistFragment.showAutoDeleteSettingsDialog(this.fragment);
  }
}
