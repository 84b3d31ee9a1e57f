/*
 * Dialog button handler that does nothing on click; the AlertDialog closes itself when a button is
 * pressed.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class SearchDialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{
    SearchDialogDismissListener(SearchActivity searchactivity)
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
