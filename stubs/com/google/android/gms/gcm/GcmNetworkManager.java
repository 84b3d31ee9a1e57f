// Stand-in for Google Play Services GcmNetworkManager (play-services-gcm is not on Maven Central).
// A periodic task becomes an inexact repeating AlarmManager alarm that starts its GcmTaskService.
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(Task task) {
        PeriodicTask t = (PeriodicTask) task;
        if (!t.updateCurrent && pending(t.tag, t.service, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        Intent intent = intent(t.tag, t.service).putExtra("network", t.requiredNetwork).putExtra("charging", t.requiresCharging);
        PendingIntent pi = PendingIntent.getService(context, t.tag.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long ms = t.period * 1000;
        // The alarm fires whatever the network or charging state. Play Services instead waits
        // until those conditions hold. Here GcmTaskService checks them only when the alarm fires,
        // and if they fail the run is skipped until the next period.
        alarms().setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ms, ms, pi);
    }

    public void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        PendingIntent pi = pending(tag, service, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            alarms().cancel(pi);
            pi.cancel();
        }
    }

    private Intent intent(String tag, Class<? extends GcmTaskService> service) {
        return new Intent(ACTION_TASK_READY).setClass(context, service).putExtra("tag", tag);
    }

    private PendingIntent pending(String tag, Class<? extends GcmTaskService> service, int flags) {
        return PendingIntent.getService(context, tag.hashCode(), intent(tag, service), flags);
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
