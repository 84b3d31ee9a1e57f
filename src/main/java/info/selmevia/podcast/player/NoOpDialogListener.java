/*
 * Dialog button handler whose click runs no code; the activity argument is not stored.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    NoOpDialogListener(MainActivity activity) {

    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
