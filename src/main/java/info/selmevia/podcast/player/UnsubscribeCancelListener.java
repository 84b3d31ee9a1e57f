/*
 * Cancel handler of the unsubscribe dialog; it does nothing beyond the dialog's own dismissal.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class UnsubscribeCancelListener implements DialogInterface.OnClickListener {
    UnsubscribeCancelListener(SubscriptionFragment subscriptionFragment){
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
    }
}
