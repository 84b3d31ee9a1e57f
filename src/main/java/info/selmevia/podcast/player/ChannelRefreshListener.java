/*
 * Handles pull-to-refresh on the list. It reloads the download queue, then fetches the feed over
 * the network, or posts "fail_connect" and stops the spinner when there is no network.
 */
package info.selmevia.podcast.player;

import android.support.v4.widget.SwipeRefreshLayout;

final class ChannelRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private ChannelFragment cf;

    ChannelRefreshListener(ChannelFragment cf) {
        this.cf = cf;
    }

    @Override
    public final void onRefresh() {
        BGService.reloadDownloadQueue(cf.context);
        if (AppUtils.isNetworkAvailable(cf.context))
            cf.loadItems(true);
        else
        {
            AppUtils.postEvent("fail_connect");

            cf.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
