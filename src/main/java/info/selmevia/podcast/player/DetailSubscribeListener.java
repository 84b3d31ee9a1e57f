/*
 * Click handler for DetailActivity's subscribe button. With no network it only shows a toast.
 * Otherwise it opens a loading dialog on the activity and checks activity.subscribeUrl. A
 * subscribed feed gets an unsubscribe confirmation wired to ActivityUnsubscribeListener and
 * ActivityCancelListener. Any other feed starts a DetailSubscribeTask.
 */
package info.selmevia.podcast.player;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

//Class: DetailSubscribeListener
final class DetailSubscribeListener implements View.OnClickListener {
	final DetailActivity activity;
	private String url;

	DetailSubscribeListener(DetailActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		if (!AppUtils.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity.context,
					activity.context.getString(R.string.fail_connect),
					Toast.LENGTH_SHORT).show();
		} else {
			// The dialog opens before the branch, so it stays up under the confirmation. Cancel
			// dismisses it, and the subscribe task closes it when it finishes.
			activity.progressDialog = ProgressDialog.show(activity.context, "",
					activity.context.getString(R.string.loading));

			if (SubscriptionFragment.feedExists(activity.context, activity.subscribeUrl)) {
				String title = activity.context
						.getString(R.string.unsubscribe_title);
				// The url given at construction only serves as the confirmation message; the
				// subscription check and the task use activity.subscribeUrl.
				String message = url;
				String ok = activity.context.getString(R.string.ok);
				String cancel = activity.context.getString(R.string.cancel);
				DialogInterface.OnClickListener okHandler = new ActivityUnsubscribeListener(
						this);
				DialogInterface.OnClickListener cancelHandler = new ActivityCancelListener(
						this);
				AppUtils.showConfirmDialog(activity.context, title, message, ok, cancel,
						okHandler, cancelHandler);
			} else {
				String url = activity.subscribeUrl;
				new DetailSubscribeTask(activity, (byte) 0).execute(new String[] { url });
				BGService.skipFlag = true;
			}

		}
	}
}
