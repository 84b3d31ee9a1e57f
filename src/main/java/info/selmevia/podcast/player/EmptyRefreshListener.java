package info.selmevia.podcast.player;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Handles pull-to-refresh on the empty view in the same way. Offline, it stops the empty layout's
 * spinner instead of the list's.
 */
final class EmptyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private ChannelFragment cf;

    EmptyRefreshListener(ChannelFragment cf) {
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

            cf.swipeRefreshLayoutEmpty.setRefreshing(false);
        }
    }
}
