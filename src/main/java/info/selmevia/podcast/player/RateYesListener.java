/*
 * Handles the rate dialog's positive button by opening this app's store listing through a market
 * URI. It then clears askRate so the prompt is not shown again.
 */
package info.selmevia.podcast.player;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateYesListener implements DialogInterface.OnClickListener {
    private BaseBillingActivity activity;

    RateYesListener(BaseBillingActivity outer) {
          activity = outer;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
          Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
          Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

          // If no app can open market URIs the exception is swallowed, and askRate is still
          // cleared below.
          try {
                activity.startActivity(goToMarket);
          } catch (ActivityNotFoundException e) {
          }

        AppPrefs.getInstance(activity.context);
          AppPrefs.setAskRate(false);
    }
}
