/*
 * Loops on the thread that runs it, calling BGService.savePlaybackState with the app context and
 * then sleeping one second, until stop sets the flag.
 */
package info.selmevia.podcast.player;

/**
 * Runs on its own thread while a player is active: about once a second it refreshes the cached
 * position and redraws the notification, until stop() is called.
 */
final class ProgressTimer implements Runnable {
    /**
     * volatile so a stop() from another thread is seen by the loop; the loop ends after its
     * current sleep, up to about one second later.
     */
    private volatile boolean stopped = false;

    final void stop() {
        this.stopped = true;
    }

    public final void run() {
        while (!this.stopped) {
            if (BGService.appContext != null) {
                BGService.savePlaybackState(BGService.appContext);
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
    }
}
