/*
 * Dialog button listener whose onClick runs no code; the UpdateFragment passed in is not stored.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class ChannelSelectOkListener implements DialogInterface.OnClickListener {
    ChannelSelectOkListener(UpdateFragment updateFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
