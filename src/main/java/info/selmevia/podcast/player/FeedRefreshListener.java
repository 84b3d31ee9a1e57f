/*
 * Pre-execute callback of a feed update task that switches the fragment's status view to its
 * refreshing display.
 */
package info.selmevia.podcast.player;

final class FeedRefreshListener implements RssPreExecuteCallback {
	private SubscriptionFragment fragment;
    FeedRefreshListener(SubscriptionFragment fragment){
        this.fragment = fragment;
    }

    @Override
	public final void onStart() {
		RssUpdateTask.showRefreshing(fragment.activity, fragment.refreshStatusView);
	}

}
