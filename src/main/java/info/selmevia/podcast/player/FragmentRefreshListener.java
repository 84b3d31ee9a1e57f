/*
 * Swipe-to-refresh listener for the subscription fragment that calls refreshChannels with the
 * fragment's own swipeRefresh layout.
 */
package info.selmevia.podcast.player;

final class FragmentRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    private SubscriptionFragment channelFragment;

    FragmentRefreshListener(SubscriptionFragment subscriptionFragment) {
        this.channelFragment = subscriptionFragment;
    }

    @Override
    public final void onRefresh() {
        this.channelFragment.refreshChannels(this.channelFragment.swipeRefresh);
    }
}
