/*
 * Carries the activity and flag, and hands this poster itself to HideSystemUiRunnable. run only
 * posts, so the UI change happens later on the main thread.
 */
package info.selmevia.podcast.player;

/**
 * Started on its own thread by AudioPlayerActivity; posts HideSystemUiRunnable to the UI thread.
 */
final class HideSystemUiPoster implements Runnable {
    AudioPlayerActivity activity;
    boolean fullscreen;

    HideSystemUiPoster(AudioPlayerActivity activity, boolean fullscreen) {
        this.activity = activity;
        this.fullscreen = fullscreen;
    }

    @Override public final void run() {
        activity.runOnUiThread(new HideSystemUiRunnable(this));
    }
}
