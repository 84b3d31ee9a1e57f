/*
 * Calls updateItemStates with the fragment's context, then redraws the visible list rows with
 * invalidateViews when the list view exists.
 */
package info.selmevia.podcast.player;

final class EpisodeListRefreshRunnable implements Runnable {
    private UpdateFragment fragment;

    EpisodeListRefreshRunnable(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void run() {
        this.fragment.updateItemStates(this.fragment.context);
        if (this.fragment.listView != null) {
            this.fragment.listView.invalidateViews();
        }
    }
}
