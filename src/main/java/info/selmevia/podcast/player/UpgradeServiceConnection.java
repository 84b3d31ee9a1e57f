/*
 * Links the upgrade activity to the bound in-app billing service. On connect it wraps the binder
 * and loads the store products; on disconnect it drops the reference.
 */
package info.selmevia.podcast.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class UpgradeServiceConnection implements ServiceConnection
{
    private UpgradeActivity activity;

    UpgradeServiceConnection(UpgradeActivity _activity)
    {
        this.activity = _activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.billingService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // Stub.asInterface turns the raw binder into a callable billing interface.
        this.activity.billingService = IInAppBillingService.Stub.asInterface(service);
        // Runs after billingService is assigned, so the query can use it.
        this.activity.queryPlayStoreProducts();
    }
}
