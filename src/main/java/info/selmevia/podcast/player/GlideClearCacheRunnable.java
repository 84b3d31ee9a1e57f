package info.selmevia.podcast.player;

import android.content.Context;

import com.bumptech.glide.i_2;

final class GlideClearCacheRunnable implements Runnable {
    private MainActivity activity;

    GlideClearCacheRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // The activity's context is read when this runs, not at construction.
        i_2.a((Context) this.activity.context).j();
    }
}
