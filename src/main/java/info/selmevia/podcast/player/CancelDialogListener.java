/*
 * Dialog button handler whose click runs no code of its own.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(MainActivity activity) {
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
