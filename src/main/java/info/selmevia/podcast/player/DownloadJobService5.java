/*
 * Acts as the JobScheduler entry point and calls BGService.checkBackgroundJobConditions within
 * onStartJob itself.
 */
package info.selmevia.podcast.player;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

@SuppressLint("NewApi")
public class DownloadJobService5 extends JobService {

    private Context context = this;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(MainActivity.TAG, "onStartJob: " + params.getJobId());
        BGService.checkBackgroundJobConditions(context);
        // Returning false tells JobScheduler that no work continues after this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule a stopped job.
        return false;
    }

}
