/*
 * Click handler for DetailFragment's subscribe button. With no network it only shows a toast.
 * Otherwise it opens a loading dialog stored on the fragment and checks fragment.channelUrl. A
 * subscribed feed gets an unsubscribe confirmation wired to FragmentUnsubscribeListener and
 * FragmentCancelListener. Any other feed starts an RssParseTask on channelUrl.
 */
package info.selmevia.podcast.player;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

//Class: FragmentSubscribeListener
final class FragmentSubscribeListener implements View.OnClickListener {
	final DetailFragment fragment;
	private String feedUrl;

	FragmentSubscribeListener(DetailFragment fragment, String feedUrl) {
		this.fragment = fragment;
		this.feedUrl = feedUrl;
	}

	@Override
	public final void onClick(View v) {
		if (!AppUtils.isNetworkAvailable(fragment.context)) {
			Toast.makeText(fragment.context,
					fragment.context.getString(R.string.fail_connect),
					Toast.LENGTH_SHORT).show();
		} else {
			fragment.progressDialog = ProgressDialog.show(fragment.context, "",
					fragment.context.getString(R.string.loading));

			if (SubscriptionFragment.feedExists(fragment.context, fragment.channelUrl)) {
				String title = fragment.context
						.getString(R.string.unsubscribe_title);
				// The confirmation message is the value given at construction, which
				// DetailFragment passes as the channel title.
				String message = this.feedUrl;
				String ok = fragment.context.getString(R.string.ok);
				String cancel = fragment.context.getString(R.string.cancel);
				DialogInterface.OnClickListener okHandler = new FragmentUnsubscribeListener(
						this);
				DialogInterface.OnClickListener cancelHandler = new FragmentCancelListener(
						this);
				AppUtils.showConfirmDialog(fragment.context, title, message, ok, cancel,
						okHandler, cancelHandler);
			} else {
				String url = fragment.channelUrl;
				
				new RssParseTask(fragment, (byte) 0).execute(new String[] { url });
				BGService.skipFlag = true;
				
				// The schedule listener is told as soon as the task starts, not when it finishes.
				if (fragment.listener != null) {
					fragment.listener.onScheduleChanged();
				}
			}
		}
	}
}
