package info.selmevia.podcast.player;

import android.os.Build;

final class HideSystemUiRunnable implements Runnable {
    private HideSystemUiPoster holder;

    HideSystemUiRunnable(HideSystemUiPoster holder) {
        this.holder = holder;
    }

    /**
     * Sets the low-profile system UI flag, but not on SDK below 16 or for a finishing activity.
     */
    @Override public final void run() {
        if (!holder.activity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= 16) {
                holder.activity.getWindow().getDecorView().setSystemUiVisibility(1);
            }
        }
    }
}
