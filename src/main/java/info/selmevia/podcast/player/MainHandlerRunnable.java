/*
 * Sends an empty message with what 0 to MainActivity.uiHandler when run, and does nothing while
 * that handler is null.
 */
package info.selmevia.podcast.player;

final class MainHandlerRunnable implements Runnable {
    MainHandlerRunnable() {
    }
    @Override public final void run() {
        if (MainActivity.uiHandler != null) {
            MainActivity.uiHandler.sendEmptyMessage(0);
        }
    }
}
