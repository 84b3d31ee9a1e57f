/*
 * Runnable that refreshes the main pager after data changes: it notifies the shared pagerAdapter,
 * clears BGService.skipFlag and dismisses any progress dialog. When pagerAdapter is null, none of
 * these steps run.
 */
package info.selmevia.podcast.player;

final class DataRefreshRunnable implements Runnable {
    private MainActivity activity;

    DataRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (MainActivity.pagerAdapter != null) {
            MainActivity.pagerAdapter.notifyDataSetChanged();

            BGService.skipFlag = false;

            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
        }
    }
}
