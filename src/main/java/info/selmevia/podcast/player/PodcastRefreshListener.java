package info.selmevia.podcast.player;

final class PodcastRefreshListener implements android.support.v4.widget.ay {
    private UpdateFragment fragment;

    PodcastRefreshListener(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void a() {
        this.fragment.startRefresh(this.fragment.swipeRefreshLayout);
    }
}
