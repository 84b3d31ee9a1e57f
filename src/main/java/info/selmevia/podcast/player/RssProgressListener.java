/*
 * Forwards each progress value from a feed refresh to its RssParseTask, which republishes it to
 * the UI thread.
 */
package info.selmevia.podcast.player;

final class RssProgressListener implements RefreshProgressListener {
    private RssParseTask task;

    RssProgressListener(RssParseTask task) {
        this.task = task;
    }

    public final void onProgress(int progress) {
        task.reportProgress(progress);
    }
}
