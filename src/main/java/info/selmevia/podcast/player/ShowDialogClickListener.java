package info.selmevia.podcast.player;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener  {
    private MainActivity activity;

    ShowDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the settings dialog for the activity given at construction.
     */
    public final void onClick(View view) {
        MainActivity.showRepeatPopupMenu(this.activity);
    }
}
