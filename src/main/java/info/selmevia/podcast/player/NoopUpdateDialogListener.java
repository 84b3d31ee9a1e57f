package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class NoopUpdateDialogListener implements DialogInterface.OnClickListener {
    NoopUpdateDialogListener(UpdateFragment updateFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
