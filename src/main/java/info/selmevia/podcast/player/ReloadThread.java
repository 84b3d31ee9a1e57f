/*
 * Thread that restarts the activity held by its reloader's listener; super.run() does nothing
 * because no Runnable target is set.
 */
package info.selmevia.podcast.player;

import android.app.Activity;

final class ReloadThread extends Thread {
    private LanguageReloader reloader;

    ReloadThread(LanguageReloader reloader) {
        super();

        this.reloader = reloader;
    }

    @Override
    public final void run() {
        super.run();

        AppUtils.restartActivity((Activity) this.reloader.listener.activity);
    }
}
