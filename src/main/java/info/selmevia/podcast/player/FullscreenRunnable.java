/*
 * Runnable that applies a video activity's fullscreen state. It dims the system bars, then hides
 * or shows the top and bottom control bars to match state.fullscreen.
 */
package info.selmevia.podcast.player;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

final class FullscreenRunnable implements Runnable {
    private FullscreenState state;

    FullscreenRunnable(FullscreenState state) {
        this.state = state;
    }
    @Override public final void run() {
        // A closing activity is left alone, because its window and views may already be torn down.
        if (!state.activity.isFinishing()) {
            // System UI flags and the control toggling only run on Jelly Bean and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                state.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                if (state.fullscreen) {
                    state.activity.controlsTop.setVisibility(View.GONE);
                    state.activity.controlsBottom.setVisibility(View.GONE);
                } else {
                    state.activity.controlsTop.setVisibility(View.VISIBLE);
                    state.activity.controlsBottom.setVisibility(View.VISIBLE);
                }
            }
            // The window fullscreen flag is set on every API level and whatever state.fullscreen
            // is.
            state.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
