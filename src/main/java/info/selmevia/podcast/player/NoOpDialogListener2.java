package info.selmevia.podcast.player;

import android.content.DialogInterface;

/**
 * Button listener that does nothing. The fragment argument is not kept.
 */
final class NoOpDialogListener2 implements DialogInterface.OnClickListener
{
    NoOpDialogListener2(UpdateFragment fragment)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
