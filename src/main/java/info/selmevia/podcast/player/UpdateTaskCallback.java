/*
 * When an RSS update completes, passes the fragment's status view, current updateCount and channel
 * list to RssUpdateTask.updateRssProgress, and stores the returned count back in the fragment.
 */
package info.selmevia.podcast.player;

import java.util.List;

final class UpdateTaskCallback implements RssUpdateCallback {
    final UpdateFragment fragment;
    private List channels;

    UpdateTaskCallback(UpdateFragment updateFragment, List list) {
        this.fragment = updateFragment;
        this.channels = list;
    }

    @Override
    public final void onComplete() {
        // The UpdateCallable lets updateRssProgress stop the fragment's refreshing through this
        // callback's fragment field.
        UpdateCallable updateCallable = new UpdateCallable(this);
        this.fragment.updateCount = RssUpdateTask.updateRssProgress(this.fragment.context, this.fragment.refreshingStatusView, this.fragment.updateCount, this.channels, updateCallable);
    }
}
