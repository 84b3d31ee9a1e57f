/*
 * Swipe-to-refresh listener that calls the update fragment's startRefresh, passing
 * swipeRefreshLayoutEmpty.
 */
package info.selmevia.podcast.player;

final class EpisodeRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    private UpdateFragment fragment;

    EpisodeRefreshListener(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.startRefresh(this.fragment.swipeRefreshLayoutEmpty);
    }
}
