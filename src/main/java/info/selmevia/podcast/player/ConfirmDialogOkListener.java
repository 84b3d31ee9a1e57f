/*
 * Handles the confirmation dialog's OK button; it keeps no state and a click runs no code.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class ConfirmDialogOkListener implements DialogInterface.OnClickListener
{
    ConfirmDialogOkListener(ConfirmDialogClickListener confirmDialogClickListener)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
