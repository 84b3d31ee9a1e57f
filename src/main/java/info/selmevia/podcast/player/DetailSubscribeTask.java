/*
 * Subscribes DetailActivity to one feed on a background thread. doInBackground builds a
 * FeedUpdater for the first URL, hooks in a DetailSubscribeProgressListener that reports back
 * through postProgress, and refreshes the feed when it is valid. Progress values drive the
 * activity's progress dialog. onPostExecute reads the parser state to update the button, open the
 * channel and show a success toast, or shows a failure toast.
 */
package info.selmevia.podcast.player;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

final class DetailSubscribeTask extends AsyncTask {
	
	private DetailActivity activity;
	private String feedUrl = "";
	
	/**
	 * Created in doInBackground, then read on the UI thread by onProgressUpdate and onPostExecute.
	 */
	private FeedUpdater parser;
	
	private DetailSubscribeTask(DetailActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Constructor used by DetailSubscribeListener; the byte argument is not read.
	 */
	DetailSubscribeTask(DetailActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.parseFeed((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// result is the Boolean from parseFeed. The && chain below stops on false, so the parser
		// is not read when parseFeed failed.
		boolean bResult = ((Boolean) result).booleanValue();
		// Success needs a parse that ended without an exception, a valid feed and a stored channel
		// (a feed that could not be fetched stores none).
		if (bResult && this.parser.feedValid && this.parser.channelId != -1) {
			activity.updateSubscribeButton();

			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			
			SubscriptionFragment.openChannelEvent(activity.context, this.parser.channelId, parser);
			
			
			Toast.makeText(activity.context, activity.context.getString(R.string.subscribed), Toast.LENGTH_SHORT).show();
		} else {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			Toast.makeText(activity.context, activity.context.getString(R.string.cannot_add_rss), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		super.onProgressUpdate((Integer[]) values);
		Integer[] progress = (Integer[]) values;
		
		if (activity.progressDialog != null) {
			
			// Values below 100 show the feed title and a percentage, so 42 gives "42%". A value of
			// 100 clears the message and closes the dialog.
			if (progress[0] != 100) {
				
				activity.progressDialog.setTitle(this.parser.title);
				activity.progressDialog.setMessage(progress[0] + "%");
			} else {
				activity.progressDialog.setMessage("");
				activity.progressDialog.dismiss();
			}
		}
	}

	// lets the progress listener publish progress from outside the task
	void postProgress(Integer[] values) {
		publishProgress(values);
	}

	private Boolean parseFeed(String... urls) {

		// This stays true unless an exception is thrown. An invalid feed still returns true and is
		// rejected in onPostExecute through feedValid.
		Boolean result = true;

		try {
			Log.d(MainActivity.TAG, "**** RSS Parsing (Basic from detail) **** ");
			long startTime = System.currentTimeMillis();

			this.feedUrl = urls[0];
			this.parser = new FeedUpdater(this.feedUrl, activity.context);
			this.parser.setProgressListener(new DetailSubscribeProgressListener(this));

			// Only a valid feed is refreshed; for an invalid one, only the elapsed time is logged.
			if (this.parser.feedValid) {
				
				this.parser.refreshFeed(100);
				
				
			} else {

				long endTime = System.currentTimeMillis();
				long diff = endTime - startTime;
				Log.d(MainActivity.TAG, "RSS parse time:" + diff);

			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (activity.progressDialog != null) {
			activity.progressDialog.show();
		}
		BGService.skipFlag = true;
	}

}
