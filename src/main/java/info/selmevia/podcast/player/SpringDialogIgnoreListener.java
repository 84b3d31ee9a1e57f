/*
 * No-op click handler for a SpringActivity dialog button; the activity argument is not kept.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class SpringDialogIgnoreListener
    implements android.content.DialogInterface.OnClickListener
{

    SpringDialogIgnoreListener(SpringActivity springactivity)
    {
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
