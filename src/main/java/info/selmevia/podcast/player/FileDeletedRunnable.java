/*
 * Sends the "file_deleted" event through AppUtils.sendEvent when run.
 */
package info.selmevia.podcast.player;

final class FileDeletedRunnable implements Runnable {
    FileDeletedRunnable() {
    }
    @Override public final void run() {
        AppUtils.sendEvent("file_deleted");
    }
}
