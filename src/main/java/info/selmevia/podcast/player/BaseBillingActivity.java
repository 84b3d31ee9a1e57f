/*
 * Base activity that applies the theme, binds the in-app billing service and may show a rate
 * dialog. The dialog appears when rating is still wanted and AppUtils.daysBetween reports 14 or
 * more days between now and the stored start time; its buttons are RateYesListener and
 * RateNoListener. BillingServiceConnection fills billingService once the bind completes, and
 * onDestroy unbinds only while that field is set.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;

import java.util.Calendar;

public class BaseBillingActivity extends AppCompatActivity {
    Context context;
    IInAppBillingService billingService;
    private ServiceConnection billingConnection;

    public BaseBillingActivity() {
        this.context = this;
        // The connection is created here so it already exists when onCreate binds with it.
        this.billingConnection = new BillingServiceConnection(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.applyTheme(context, this, true);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        // Binding completes asynchronously; billingService stays null until
        // BillingServiceConnection.onServiceConnected runs.
        bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);

        if (AppPrefs.askRate) {
            long startTime = AppUtils.getRateStartTime(context);

            Calendar currentTime = Calendar.getInstance();
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTimeInMillis(startTime);
            long days = AppUtils.daysBetween(currentTime.getTime(), startTimeCal.getTime());

            if (days >= 14) {
                String title = context.getString(R.string.rate);
                String message = context.getString(R.string.do_you_rate);
                String yes = context.getString(R.string.yes);
                String no = context.getString(R.string.no);

                DialogInterface.OnClickListener yesListener = new RateYesListener(this);
                DialogInterface.OnClickListener noListener = new RateNoListener(this);

                AppUtils.showRateDialog(context, title, message, yes, no, yesListener, noListener);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        try {
            // A null service means the connection never came up or was lost, so unbinding is
            // skipped; any other unbind failure is only printed.
            if (billingService != null) {
                unbindService(billingConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
