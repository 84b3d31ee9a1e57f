/*
 * Dialog listener whose click does nothing; the constructor takes a SubscriptionFragment but
 * neither stores nor uses it.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

/**
 * Cancel needs no action; the dialog closes on its own.
 */
final class CategoryCancelClickListener implements DialogInterface.OnClickListener {
    CategoryCancelClickListener(SubscriptionFragment subscriptionFragment){
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
