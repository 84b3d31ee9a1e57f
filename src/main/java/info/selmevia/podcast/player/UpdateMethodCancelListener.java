/*
 * Dialog button handler that ignores its click, so pressing it changes neither the stored update
 * method nor the fragment.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

/**
 * Button listener that does nothing. The fragment argument is not kept.
 */
final class UpdateMethodCancelListener implements DialogInterface.OnClickListener
{
    UpdateMethodCancelListener(UpdateFragment fragment)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
