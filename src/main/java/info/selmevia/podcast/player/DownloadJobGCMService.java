/*
 * Runs as a GcmNetworkManager task that logs each run and then hands the work to
 * BGService.checkBackgroundJobConditions, using this service as the context.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class DownloadJobGCMService extends GcmTaskService {
    private Context context = this;

    @Override
    public int onRunTask(TaskParams taskParams) {

        try {
            Log.d(MainActivity.TAG, "GCM Download Job Service on Run task");
            AppUtils.logEvent("DownloadJobGCMService:onRunTask");
            // Any exception thrown here is caught and printed, so it never reaches the task
            // framework.
            BGService.checkBackgroundJobConditions(this.context);

        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // Exceptions are caught above, so every run is
        // reported as successful.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
