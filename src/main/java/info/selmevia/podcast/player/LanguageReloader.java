/*
 * Holds the ReloadLanguageListener for the thread. Each call to start spawns a new ReloadThread,
 * which is given this object.
 */
package info.selmevia.podcast.player;

/**
 * Restarts the settings activity on a ReloadThread after the theme choice changed.
 */
final class LanguageReloader {
    ReloadLanguageListener listener;

    LanguageReloader(ReloadLanguageListener listener) {
        this.listener = listener;
    }

    final void start() {
        new ReloadThread(this).start();
    }
}
