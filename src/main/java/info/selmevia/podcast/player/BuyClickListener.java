/*
 * Starts a Google Play in-app purchase when a product row's buy button is tapped. It reads the
 * product from the button's tag and the billing service from the adapter's activity.
 */
package info.selmevia.podcast.player;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

final class BuyClickListener implements View.OnClickListener
{
    private ProductListAdapter adapter;

    BuyClickListener(ProductListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // ProductListAdapter sets this tag on each row, so a null tag means the click does
        // nothing.
        FeedEntry feed = (FeedEntry) v.getTag();
        if (feed != null) {
            try {
                // Asks for a purchase bundle with billing API version 3, the entry's imageUrl as
                // the product id and the "inapp" item type. A failed service call throws
                // RemoteException, which is only logged.
                Bundle bundle = adapter.activity.billingService.getBuyIntent(3,
                        adapter.context.getPackageName(), feed.imageUrl, "inapp",
                        "developer_layload");
                PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    // Launches the purchase flow, whose result comes back to the activity with
                    // request code 0.
                    adapter.activity.startIntentSenderForResult(
                            pendingIntent.getIntentSender(),
                            0,
                            new Intent(),
                            Integer.valueOf(0).intValue(),
                            Integer.valueOf(0).intValue(),
                            Integer.valueOf(0).intValue());
                    return;
                } else {
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.cannot_process_request), Toast.LENGTH_SHORT).show();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
