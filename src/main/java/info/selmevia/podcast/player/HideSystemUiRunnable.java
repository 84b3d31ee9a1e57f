/*
 * Runnable that puts the holder's activity into low-profile system UI mode (dimmed bars) if the
 * activity isn't finishing.
 */
package info.selmevia.podcast.player;

import android.os.Build;
import android.view.View;

final class HideSystemUiRunnable implements Runnable {
    private HideSystemUiPoster holder;

    HideSystemUiRunnable(HideSystemUiPoster holder) {
        this.holder = holder;
    }

    @Override public final void run() {
        if (!holder.activity.isFinishing()) {
            // On versions below Jelly Bean nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
