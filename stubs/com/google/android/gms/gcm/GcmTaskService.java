// Stand-in for Google Play Services GcmTaskService (play-services-gcm is not on Maven Central):
// started by GcmNetworkManager's alarm, it runs onRunTask on a worker thread when the task's
// network and charging needs are met, then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread() {
            public void run() {
                if (intent != null && conditionsMet(intent)) {
                    // The returned result is ignored. Play Services retries a run that returns
                    // RESULT_RESCHEDULE, but here such a run waits for the next alarm.
                    onRunTask(new TaskParams(intent.getStringExtra("tag")));
                }
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private boolean conditionsMet(Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        int network = intent.getIntExtra("network", Task.NETWORK_STATE_CONNECTED);
        boolean ok = network == Task.NETWORK_STATE_ANY || info != null && info.isConnected()
                && (network != Task.NETWORK_STATE_UNMETERED || !cm.isActiveNetworkMetered());
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return ok && (!intent.getBooleanExtra("charging", false)
                || battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
    }
}
