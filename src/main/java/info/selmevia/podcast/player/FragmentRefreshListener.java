package info.selmevia.podcast.player;

final class FragmentRefreshListener implements android.support.v4.widget.ay {
    private SubscriptionFragment channelFragment;

    FragmentRefreshListener(SubscriptionFragment subscriptionFragment) {
        this.channelFragment = subscriptionFragment;
    }

    @Override
    public final void a() {
        this.channelFragment.startRefresh(this.channelFragment.swipeRefresh);
    }
}
