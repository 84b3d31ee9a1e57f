/*
 * Runs the store screen for the single remove-ads product. onCreate binds the Play billing
 * service, and onDestroy unbinds it only if billingService was set. While the service is bound,
 * queryPlayStoreProducts rebuilds the adapter's list, and each row's owned state comes from the
 * SKU set saved in the default SharedPreferences. A buy result that verifies has its productId
 * saved through addPurchasedItem, and then the list is rebuilt. The static helpers share
 * appContext, which onCreate or saveOwnedItems sets, so loadOwnedItems returns an empty table
 * until one of them has run.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Store screen: binds the in-app billing service, lists the products and starts a purchase. Its
 * statics keep the owned items (SKUs) in the default SharedPreferences for BillingServiceConnection.
 */
public class UpgradeActivity extends AppCompatActivity {
	// the one product the code implies: AppPrefs.buyRemoveAd ("sp_buy_remove_ad")
	static final String SKU_REMOVE_AD = "remove_ad";
	/**
	 * Preference key holding a string set of owned SKUs; loadOwnedItems reads it and
	 * saveOwnedItems writes it.
	 */
	private static final String KEY_OWNED_ITEMS = "sp_owned_items";

	static String purchasedItems = "";
	/**
	 * Holds the application context rather than an activity, so this static field does not keep a
	 * finished screen alive; every static helper reads it.
	 */
	private static Context appContext;

	Context context = this;
	IInAppBillingService billingService;
	ArrayList<FeedEntry> products = new ArrayList<FeedEntry>();
	private ProductListAdapter adapter;
	/**
	 * Built with this activity at field initialisation, so it exists before bindService in
	 * onCreate receives it.
	 */
	private UpgradeServiceConnection serviceConnection = new UpgradeServiceConnection(this);

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		// Runs before setContentView, which is where the layout is inflated.
		AppUtils.applyTheme(context, this, true);
		// Set here as well as in saveOwnedItems, so the rows built by queryPlayStoreProducts can
		// read the owned SKUs before any purchase has been saved.
		appContext = getApplicationContext();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_upgrade);
		// The adapter is created before the bind, so queryPlayStoreProducts always has an adapter
		// to notify when the connection calls back.
		adapter = new ProductListAdapter(this, context, R.layout.product_list_row);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage makes the intent explicit, which bindService requires on Android 5.0 and
		// later.
		serviceIntent.setPackage("com.android.vending");
		// BIND_AUTO_CREATE starts the service if it is not running; the connection's callbacks
		// arrive later, not inside this call.
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws for a connection that is not bound, and the catch keeps that from
		// ending onDestroy.
		try {
			if (billingService != null) {
				unbindService(serviceConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The billing service offers no product query here, so the list holds the products the app
	 * knows, and only while the service is bound (nothing can be bought without it).
	 */
	final void queryPlayStoreProducts() {
		// The list is cleared first, so a rebuild after a purchase replaces the row instead of
		// adding a second one.
		products.clear();
		if (billingService != null) {
			// FeedEntry serves as the row model: title is the name, link is the description,
			// imageUrl is the SKU, checked marks the item as owned, and author is the button
			// label.
			FeedEntry entry = new FeedEntry();
			entry.title = context.getString(R.string.remove_ads);
			entry.link = context.getString(R.string.remove_ads_desc);
			entry.imageUrl = SKU_REMOVE_AD;
			entry.checked = loadOwnedItems().containsKey(SKU_REMOVE_AD);
			entry.author = context.getString(entry.checked ? R.string.purchased : R.string.buy);
			products.add(entry);
		}
		// The adapter is notified even when the list stays empty, so an unbound service shows no
		// rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Result of the buy intent started by BuyClickListener (request code 0): the item counts as
	 * owned only when its signature verifies against the public key.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled purchase, another request code or a missing Intent skips everything, and the
		// list stays as it was.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// If verification fails, nothing is saved, but the list is still rebuilt below.
			if (AppUtils.verifyPurchase(getPublicKey(), purchaseData, signature)) {
				try {
					// Reads productId from the purchase JSON; for example,
					// {"productId":"remove_ad",...} saves remove_ad. A parse error only prints the
					// stack trace.
					addPurchasedItem(context, new JSONObject(purchaseData).getString("productId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The rebuild reads the saved set again, so a bought item now shows as checked with
			// the purchased label.
			queryPlayStoreProducts();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow, enabled in onCreate, closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The app holds no public key, so no purchase signature verifies.
	 */
	static String getPublicKey() {
		return "";
	}

	/**
	 * Owned SKUs saved so far; empty until a context is known (an UpgradeActivity or a save ran).
	 */
	static Hashtable<String, Boolean> loadOwnedItems() {
		// Every key maps to true; callers only test containsKey.
		Hashtable<String, Boolean> items = new Hashtable<String, Boolean>();
		if (appContext != null) {
			// A missing key yields the empty default set, so the first run gives an empty table.
			for (String sku : PreferenceManager.getDefaultSharedPreferences(appContext)
					.getStringSet(KEY_OWNED_ITEMS, new HashSet<String>())) {
				items.put(sku, true);
			}
		}
		return items;
	}

	/**
	 * Adds the items marked true to the saved ones; a saved item is never dropped here.
	 */
	static void saveOwnedItems(Context c, Hashtable<String, Boolean> items) {
		// Stores the application context first, so the loadOwnedItems call below can read the
		// saved set.
		appContext = c.getApplicationContext();
		// Merges into a new HashSet. For example, saved {remove_ad} plus items {x=true, y=false}
		// gives {remove_ad, x}; entries marked false are skipped, never removed.
		HashSet<String> skus = new HashSet<String>(loadOwnedItems().keySet());
		for (String sku : items.keySet()) {
			if (items.get(sku)) {
				skus.add(sku);
			}
		}
		// commit writes synchronously, so a loadOwnedItems call right after this sees the new set.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putStringSet(KEY_OWNED_ITEMS, skus).commit();
	}

	/**
	 * Saves one SKU as owned; for the remove-ads SKU it also sets the AppPrefs flag for that
	 * purchase.
	 */
	static void addPurchasedItem(Context c, String sku) {
		Hashtable<String, Boolean> item = new Hashtable<String, Boolean>();
		item.put(sku, true);
		saveOwnedItems(c, item);
		if (SKU_REMOVE_AD.equals(sku)) {
			AppPrefs.getInstance(c);
			AppPrefs.setBuyRemoveAd(true);
		}
	}
}
