/*
 * Exercises the store, licence, ad, rate-prompt and about flows across MainActivity,
 * UpgradeActivity, SpringActivity and AboutActivity. Static state lives beyond one test method:
 * AppPrefs' instance and flags, Appi's main activity, and the billing test responses. setUp and
 * tearDown therefore reset it, so the test order does not matter. The install age is forged
 * through the package-manager shadow, which drives the time-based rate prompt. Activities are
 * opened after setUp has created BGService.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reports external storage as mounted, so code that checks the storage state finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing AppPrefs' static instance by reflection keeps an instance built in an earlier
        // test from carrying over.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        // Drops any main activity that an earlier test left registered in Appi.
        Appi.setMainActivity(null);
        // The service is only created, never given a start command.
        Robolectric.buildService(BGService.class).create();
        // These static flags are reset both here and in tearDown because they are shared by every
        // test in the JVM.
        AppPrefs.buyRemoveAd = false;
        AppPrefs.askRate = true;
    }

    @After
    public void tearDown() {
        // Null responses keep the purchase bundle of one test from leaking into later ones.
        IInAppBillingService.Stub.setTestResponses(null, null);
        AppPrefs.buyRemoveAd = false;
        AppPrefs.askRate = true;
    }

    private void installedDaysAgo(int days) {
        // The 24L makes the product a long: 15 days is 1,296,000,000 ms and fits in an int, but 25
        // days is 2,160,000,000 ms and would overflow int arithmetic.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 24L * 3600 * 1000;
    }

    private MainActivity openMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup, such as showing a dialog, before the test inspects
        // the result.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Store: menu Store opens UpgradeActivity; with no billing service on the device it lists nothing and nothing is owned. */
    @Test
    public void storeOpensWithNothingForSaleOrOwned() {
        // An install age of zero days keeps the rate prompt from appearing.
        installedDaysAgo(0);
        MainActivity main = openMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_store));
        // Takes the first activity intent queued after setup, which must be the one fired by the
        // Store item.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), store.getComponent().getClassName());
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, store).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        assertTrue(UpgradeActivity.loadOwnedItems().isEmpty());
        assertFalse(AppPrefs.buyRemoveAd);
    }

    /** Licence: with the billing stand-in bound, a purchase whose signature does not verify (startup sync or buy result) is not owned. */
    @Test
    public void unverifiedPurchaseIsRefused() {
        // The purchase JSON names the same product id that the item list carries.
        String data = "{\"productId\":\"remove_ad\",\"purchaseState\":0}";
        Bundle purchases = new Bundle();
        // The keys follow the in-app billing getPurchases response layout, where response code 0
        // means success.
        purchases.putInt("RESPONSE_CODE", 0);
        purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("remove_ad")));
        purchases.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList(data)));
        // The three lists are parallel: index 0 of each describes the same purchase.
        purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("c2lnbmF0dXJl")));
        IInAppBillingService.Stub.setTestResponses(purchases, null);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Any bindService call with this intent now connects and receives this Binder, so the
        // app's billing binding succeeds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), new Binder());
        installedDaysAgo(0);
        openMain();
        UpgradeActivity store = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Feeds back the same data and signature as a purchase-flow result, so the buy path also
        // has to reject them.
        store.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        // The first list row is a FeedEntry whose imageUrl carries the product id and whose
        // checked flag marks it as owned.
        FeedEntry product = (FeedEntry) ((ListView) store.findViewById(R.id.listview)).getAdapter().getItem(0);
        assertEquals("remove_ad", product.imageUrl);
        assertFalse(product.checked);
        assertTrue(UpgradeActivity.loadOwnedItems().isEmpty());
        assertFalse(AppPrefs.buyRemoveAd);
    }

    /** Ads: online and not bought, SpringActivity puts up an AdView but no ad loads (the grid keeps no room for one); bought, the ad area stays hidden. */
    @Test
    public void addPodcastScreenShowsNoAd() {
        SpringActivity free = Robolectric.buildActivity(SpringActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) free.findViewById(R.id.adRelativeLayout)).getChildAt(0) instanceof AdView);
        // Zero bottom padding shows that the grid reserves no room for an ad.
        assertEquals(0, free.findViewById(R.id.gridHolderLayout).getPaddingBottom());

        // commit() writes synchronously, so loadSettings reads the bought flag as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sp_buy_remove_ad", true).commit();
        AppPrefs.getInstance(app).loadSettings();
        SpringActivity paid = Robolectric.buildActivity(SpringActivity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.adRelativeLayout).getVisibility());
        // The container is hidden and holds no children, so no AdView is created once the app is
        // bought.
        assertEquals(0, ((ViewGroup) paid.findViewById(R.id.adRelativeLayout)).getChildCount());
    }

    /** Rate prompt: shown by the main screen 14 days after install; answering turns it off for good. */
    @Test
    public void ratePromptAfterFourteenDaysOnlyUntilAnswered() {
        // 13 days is below the 14-day threshold.
        installedDaysAgo(13);
        openMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Another dialog may be showing, so the assertion only requires that the latest dialog is
        // not the rate prompt.
        assertTrue(dialog == null || !app.getString(R.string.rate).equals(shadowOf(dialog).getTitle().toString()));

        // At 15 days the threshold is crossed, and the next MainActivity shows the prompt.
        installedDaysAgo(15);
        openMain();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate), shadowOf(dialog).getTitle().toString());
        // Answering with the negative button still counts as an answer and clears sp_ask_rate.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sp_ask_rate", true));
        // Resetting forgets the earlier dialogs, so the null check reflects only the third
        // MainActivity.
        ShadowAlertDialog.reset();
        openMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Menu About opens AboutActivity with the version name and the bundled license.txt. */
    @Test
    public void aboutShowsVersionAndLicense() throws Exception {
        installedDaysAgo(0);
        openMain().onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        Intent about = shadowOf(app).getNextStartedActivity();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // startsWith allows extra text to follow the version name in the view.
        assertTrue(((TextView) activity.findViewById(R.id.tvVersionName)).getText().toString().startsWith(version));
        // Trimming lets contains() match even if the view drops the file's surrounding whitespace.
        String license = AppUtils.readAsset(app, "license.txt").trim();
        assertFalse(license.isEmpty());
        assertTrue(((TextView) activity.findViewById(R.id.tvLicense)).getText().toString().contains(license));
    }
}
