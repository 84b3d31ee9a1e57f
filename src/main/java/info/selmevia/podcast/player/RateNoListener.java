/*
 * Handles the rate dialog's negative button by clearing askRate, so BaseBillingActivity stops
 * offering the prompt.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class RateNoListener implements DialogInterface.OnClickListener {
    private BaseBillingActivity activity;

    RateNoListener(BaseBillingActivity outer) {
          activity = outer;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AppPrefs.getInstance(activity.context);
          AppPrefs.setAskRate(false);
    }
}
