/*
 * Dialog button listener whose onClick does nothing; the fragment passed in is not kept.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class NoopDialogClickListener implements DialogInterface.OnClickListener {
    NoopDialogClickListener(SubscriptionFragment subscriptionFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
