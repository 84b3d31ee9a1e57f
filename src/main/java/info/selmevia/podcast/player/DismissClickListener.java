package info.selmevia.podcast.player;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // activity.snackbar must be set before this button can be clicked.
        this.activity.snackbar.dismiss();
    }
}
