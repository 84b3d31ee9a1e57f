/*
 * Progress callback of a feed update task that forwards the pending count and the current feed
 * title to the fragment's status view.
 */
package info.selmevia.podcast.player;

final class ProgressUpdateListener implements RssProgressCallback {
	private SubscriptionFragment fragment;
    ProgressUpdateListener(SubscriptionFragment fragment){
        this.fragment = fragment;
    }

    @Override
	public final void onProgress(int pending, String title) {
		RssUpdateTask.showProgress(fragment.refreshStatusView, pending, title);
	}

}
