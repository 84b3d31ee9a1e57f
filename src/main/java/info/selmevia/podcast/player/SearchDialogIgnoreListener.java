/*
 * No-op click handler for a search dialog button; neither the activity nor the click is used.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class SearchDialogIgnoreListener
    implements DialogInterface.OnClickListener
{
    SearchDialogIgnoreListener(SearchActivity searchactivity)
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
