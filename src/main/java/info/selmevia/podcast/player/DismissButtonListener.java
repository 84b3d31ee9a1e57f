/*
 * Closes the dialog whose button was pressed, whichever button it was.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DismissButtonListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
