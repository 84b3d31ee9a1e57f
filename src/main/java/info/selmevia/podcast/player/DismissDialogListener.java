/*
 * Dialog button handler whose click runs no code of its own.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(MainActivity activity) {

    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
