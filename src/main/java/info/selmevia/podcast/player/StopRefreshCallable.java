/*
 * Callable that stops the fragment's refresh spinner. loadChannels hands it to updateRssProgress
 * for each muted channel, since no update task runs for those channels.
 */
package info.selmevia.podcast.player;

import java.util.concurrent.Callable;

final class StopRefreshCallable implements Callable {
    private SubscriptionFragment fragment;
    StopRefreshCallable(SubscriptionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final Object call() {
        fragment.stopRefreshing();
        return null;
    }
}
