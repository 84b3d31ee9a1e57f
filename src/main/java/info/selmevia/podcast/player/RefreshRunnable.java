/*
 * Posted to the swipe refresh layout to turn its spinner on, and skipped while the layout is not
 * yet set.
 */
package info.selmevia.podcast.player;

final class RefreshRunnable implements Runnable {
    private SubscriptionFragment fragment;
    RefreshRunnable(SubscriptionFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void run() {
        if (fragment.swipeRefresh != null){
            fragment.swipeRefresh.setRefreshing(true);
        }
    }
}
