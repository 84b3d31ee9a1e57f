/*
 * Click listener that ignores which button was pressed and calls reloadContent on the MainActivity
 * captured at construction.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

/**
 * OK of the "import succeeded" dialog: reloads the pages so they show the restored database.
 */
final class ImportSuccessDialogListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ImportSuccessDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.reloadContent();
    }
}
