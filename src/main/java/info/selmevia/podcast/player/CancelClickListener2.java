package info.selmevia.podcast.player;

import android.content.DialogInterface;

/**
 * Cancel needs no action; the dialog closes on its own.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {
    CancelClickListener2(SubscriptionFragment subscriptionFragment){
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
