/*
 * Swipe-to-refresh listener that stores the host fragment and takes no action on refresh.
 */
package info.selmevia.podcast.player;

final class RefreshTopListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

	private ChannelPreviewFragment fragment;

	RefreshTopListener(ChannelPreviewFragment host) {
		fragment = host;
	}

	@Override
	public final void onRefresh() {

	}
}
