/*
 * GcmNetworkManager task that runs BGService's delete job without checking whether the service is
 * running. It reports RESULT_SUCCESS whenever the job returns.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class DeleteJobGCMService extends GcmTaskService {
	private Context context = this;

	@Override
	public int onRunTask(TaskParams taskParams) {
		Log.d(MainActivity.TAG, "GCM Delete Job Service on Run task");
		AppUtils.writeLog("DeleteJobService:onRunTask");

		BGService.runDeleteJob(this.context, false);
		return GcmNetworkManager.RESULT_SUCCESS;
	}
}
