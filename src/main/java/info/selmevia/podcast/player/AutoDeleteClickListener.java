package info.selmevia.podcast.player;

import android.view.View;

final class AutoDeleteClickListener implements View.OnClickListener {
  private PlaylistFragment fragment;

  AutoDeleteClickListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // Ends any open multi-select mode before PlaylistFragment.access$3600 runs.
    this.fragment.finishActionMode();

    PlaylistFragment.access$3600(this.fragment);
  }
}
