/*
 * Passed to updateRssProgress by ChannelLoadListener. When called, it stops the fragment's
 * pull-to-refresh spinner.
 */
package info.selmevia.podcast.player;

import java.util.concurrent.Callable;

final class RefreshDoneCallable implements Callable {
    private ChannelLoadListener holder;
    RefreshDoneCallable(ChannelLoadListener channelLoadListener) {
        this.holder = channelLoadListener;
    }

    @Override
    public Object call() {
        holder.fragment.stopRefreshing();
        return null;
    }
}
