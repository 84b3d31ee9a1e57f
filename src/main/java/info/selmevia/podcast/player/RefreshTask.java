package info.selmevia.podcast.player;

/**
 * Runnable that refreshes only the episode stats of the fragment's current list and then redraws
 * its rows. onResume schedules it after a delay.
 */
final class RefreshTask implements Runnable {
	private PlaylistFragment playlistFragment;

	RefreshTask(PlaylistFragment playlistFragment) {
		this.playlistFragment = playlistFragment;
	}

	@Override
	public void run() {
		this.playlistFragment.reloadEpisodes(this.playlistFragment.activity);
		if (playlistFragment.listView != null)
			playlistFragment.listView.invalidateViews();
	}
}
