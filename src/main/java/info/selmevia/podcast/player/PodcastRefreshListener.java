/*
 * Swipe-to-refresh listener that calls the update fragment's startRefresh with swipeRefreshLayout,
 * where EpisodeRefreshListener passes swipeRefreshLayoutEmpty.
 */
package info.selmevia.podcast.player;

final class PodcastRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    private UpdateFragment fragment;

    PodcastRefreshListener(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.startRefresh(this.fragment.swipeRefreshLayout);
    }
}
