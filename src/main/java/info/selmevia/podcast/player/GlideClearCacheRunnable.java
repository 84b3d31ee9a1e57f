/*
 * Clears Glide's disk cache for the activity's context; Glide allows this call only off the main
 * thread.
 */
package info.selmevia.podcast.player;

import com.bumptech.glide.Glide;

final class GlideClearCacheRunnable implements Runnable {
    private MainActivity activity;

    GlideClearCacheRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Glide.get(this.activity.context).clearDiskCache();
    }
}
