/*
 * Runnable that applies the preview activity's fullscreen state. It sets low-profile system UI,
 * then hides or shows the top and bottom control bars to match state.fullscreen.
 */
package info.selmevia.podcast.player;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

final class PreviewFullscreenRunnable implements Runnable {
    private PreviewFullscreenState state;

    PreviewFullscreenRunnable(PreviewFullscreenState state) {
        this.state = state;
    }
    @Override public final void run() {
        // Skipped once the activity is finishing, since its window may already be gone.
        if (!state.activity.isFinishing()) {
            // The flags and the control visibility change only on Jelly Bean and later.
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
            // The window fullscreen flag is set on every API level, whether state.fullscreen is
            // true or false.
            state.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
