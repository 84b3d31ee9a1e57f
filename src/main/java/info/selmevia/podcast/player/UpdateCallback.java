/*
 * Pre-execute callback for an RSS update that shows the refreshing state on the update fragment's
 * refreshingStatusView through RssUpdateTask.showRefreshing.
 */
package info.selmevia.podcast.player;

final class UpdateCallback implements RssPreExecuteCallback {
    private UpdateFragment fragment;

    UpdateCallback(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void onStart() {
        RssUpdateTask.showRefreshing(this.fragment.context, this.fragment.refreshingStatusView);
    }
}
