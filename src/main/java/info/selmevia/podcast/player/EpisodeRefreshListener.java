package info.selmevia.podcast.player;

final class EpisodeRefreshListener implements android.support.v4.widget.ay {
    private UpdateFragment fragment;

    EpisodeRefreshListener(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void a() {
        this.fragment.startRefresh(this.fragment.swipeRefreshLayoutEmpty);
    }
}
