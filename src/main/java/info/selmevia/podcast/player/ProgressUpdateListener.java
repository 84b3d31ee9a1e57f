package info.selmevia.podcast.player;

/**
 * Forwards the pending count and the feed title to the status view.
 */
final class ProgressUpdateListener implements RssProgressCallback {
	private SubscriptionFragment onProgressUpdate;
    ProgressUpdateListener(SubscriptionFragment onProgressUpdate){
        this.onProgressUpdate = onProgressUpdate;
    }

    @Override
	public final void onProgress(int pending, String title) {
		RssUpdateTask.showProgress(onProgressUpdate.refreshStatusView, pending, title);
	}

}
