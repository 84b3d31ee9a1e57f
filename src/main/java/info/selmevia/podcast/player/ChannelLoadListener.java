/*
 * Completion callback of one feed's RssUpdateTask. It passes the fragment's pending count, status
 * view and channel list to RssUpdateTask.updateRssProgress, with a RefreshDoneCallable for
 * stopping the spinner, and stores the count that call returns back on the fragment.
 */
package info.selmevia.podcast.player;

import java.util.List;

final class ChannelLoadListener implements RssUpdateCallback {
    /**
     * Package-private so that RefreshDoneCallable can reach the fragment.
     */
    final SubscriptionFragment fragment;
    private List channels;
    ChannelLoadListener(SubscriptionFragment fragment,
                        List channels){
        this.fragment = fragment;
        this.channels = channels;
    }

    @Override
    public final void onComplete() {
        RefreshDoneCallable stopRefresh
                = new RefreshDoneCallable(this);
        fragment.pendingRefreshCount = RssUpdateTask.updateRssProgress(fragment.activity,
                fragment.refreshStatusView,
                fragment.pendingRefreshCount, channels, stopRefresh);
    }
}
