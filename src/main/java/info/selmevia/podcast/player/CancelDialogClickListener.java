/*
 * Dialog button listener that cancels the dialog it belongs to; the fragment passed to the
 * constructor is not kept.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    CancelDialogClickListener(SubscriptionFragment subscriptionFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
