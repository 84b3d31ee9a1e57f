/*
 * Runnable that logs an "add_rss" analytics event carrying the URL passed at construction.
 */
package info.selmevia.podcast.player;

final class AddRssRunnable implements Runnable {
    private String url;

    AddRssRunnable(MainActivity activity, String url) {
        this.url = url;
    }

    public final void run() {
        AppUtils.logEvent("add_rss", this.url);
    }
}
