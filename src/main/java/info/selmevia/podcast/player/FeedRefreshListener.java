package info.selmevia.podcast.player;

/**
 * Shows the refreshing status when an update task begins.
 */
final class FeedRefreshListener implements RssPreExecuteCallback {
	private SubscriptionFragment onFeedRefreshed;
    FeedRefreshListener(SubscriptionFragment onFeedRefreshed){
        this.onFeedRefreshed = onFeedRefreshed;
    }

    @Override
	public final void onStart() {
		RssUpdateTask.showRefreshing(onFeedRefreshed.activity, onFeedRefreshed.refreshStatusView);
	}

}
