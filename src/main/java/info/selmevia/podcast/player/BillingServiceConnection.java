/*
 * Reacts to the billing service binding; on disconnect it only clears the activity's service
 * field. On connect it queries owned in-app purchases and checks each signature against the app's
 * public key. Every verified purchase whose state is 0 is recorded through UpgradeActivity, and an
 * owned-items map is written back. UpgradeActivity.purchasedItems is rebuilt on each connect as
 * skus separated by semicolons.
 */
package info.selmevia.podcast.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

final class BillingServiceConnection implements ServiceConnection {
    private BaseBillingActivity activity;

    BillingServiceConnection(BaseBillingActivity outer) {
          activity = outer;
    }

    public final void onServiceDisconnected(ComponentName name) {
          activity.billingService = null;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
          try {
                // asInterface wraps the raw binder in the billing interface that the activity uses
                // for later calls.
                activity.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
                if (activity.billingService != null) {
                      try {
                            // Reset before the query so the string lists only skus confirmed by
                            // this connection.
                            UpgradeActivity.purchasedItems = "";
                            Bundle availableItems = activity.billingService.getPurchases(3, activity.getPackageName(), "inapp", (String)null);
                            Hashtable<String, Boolean> tempOwnedItems = UpgradeActivity.loadOwnedItems();
                            int returnCode = availableItems.getInt("RESPONSE_CODE");
                            // Any nonzero response code leaves the stored owned items untouched,
                            // because the save below sits inside this branch.
                            if (returnCode == 0) {
                                ArrayList<String> ownedSkus = availableItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                ArrayList<String> purchaseDataList = availableItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                ArrayList<String> signatureList = availableItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                                // The sku, data and signature lists are indexed in parallel by i,
                                // and the purchase data list sets the count.
                                for(int i = 0; i < purchaseDataList.size(); ++i) {
                                    String purchaseData = purchaseDataList.get(i);
                                    String signature = signatureList.get(i);
                                    String sku = ownedSkus.get(i);

                                    // Entries with a null or empty signature, or one that fails
                                    // verification, are skipped without touching the owned map.
                                    if (signature != null && !signature.equals("") && AppUtils.verifyPurchase(UpgradeActivity.getPublicKey(), purchaseData, signature)) {
                                        try {
                                            JSONObject o = new JSONObject(purchaseData);
                                            int purchaseState = o.getInt("purchaseState");
                                            if (purchaseState == 0) { // 0 for purchased
                                                // Each confirmed sku is taken out of the loaded map,
                                                // so the map saved after the loop holds only loaded
                                                // items not confirmed here, e.g. loaded {a, b} with
                                                // a confirmed saves {b}.
                                                if (tempOwnedItems.containsKey(sku)) {
                                                    tempOwnedItems.remove(sku);
                                                }

                                                UpgradeActivity.addPurchasedItem(activity.context, sku);
                                                UpgradeActivity.purchasedItems = UpgradeActivity.purchasedItems + sku + "; ";
                                            }
                                        } catch (JSONException e) {
                                            // A JSON error skips only this entry and the loop
                                            // continues.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                UpgradeActivity.saveOwnedItems(activity.context, tempOwnedItems);
                            }
                      } catch (RemoteException e) {
                            e.printStackTrace();
                      } catch (Exception e) {
                            e.printStackTrace();
                      }
                }
          } catch (Exception e) {
                e.printStackTrace();
          }

    }
}
