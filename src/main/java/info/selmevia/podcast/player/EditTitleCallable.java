/*
 * Callback that reloads the fragment's channels from the database without a network refresh. It
 * reaches the fragment through the header click listener's subscriptionFragment field.
 */
package info.selmevia.podcast.player;

import java.util.concurrent.Callable;

final class EditTitleCallable implements Callable {
    private CategoryHeaderClickListener headerListener;
    EditTitleCallable(CategoryHeaderClickListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public Object call() {
        headerListener.subscriptionFragment.loadChannels(false);
        return null;
    }
}
