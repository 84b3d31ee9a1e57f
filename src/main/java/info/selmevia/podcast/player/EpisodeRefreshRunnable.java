/*
 * Calls loadItems(false) on the fragment only while it is added to an activity. Any exception is
 * printed and swallowed, so the runnable never throws.
 */
package info.selmevia.podcast.player;

final class EpisodeRefreshRunnable implements Runnable {
    private UpdateFragment fragment;

    EpisodeRefreshRunnable(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void run() {
        try {
            if (this.fragment.isAdded()) {
                this.fragment.loadItems(false);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
