/*
 * Runs as an AsyncTask. onPreExecute shows the dialog and sets BGService.skipFlag. doInBackground
 * builds a FeedUpdater, hooks its progress through NewDetailSubscribeProgressListener and
 * refreshes the feed if it is valid. onPostExecute dismisses the dialog and either opens the
 * channel with a success toast or shows a failure toast. The parser field is written on the
 * background thread and read by the UI-thread callbacks.
 */
package info.selmevia.podcast.player;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

/**
 * Parses and refreshes the feed at the given url from the detail screen, and drives the activity's
 * progress dialog.
 */
final class NewDetailSubscribeTask extends AsyncTask<String, Integer, Boolean>
{
	private NewDetailActivity activity;
	
	/**
	 * Assigned in the background and later read by onProgressUpdate and onPostExecute; it stays
	 * null if the FeedUpdater constructor throws.
	 */
	private FeedUpdater parser;
	
	private String url = "";
	
	NewDetailSubscribeTask(NewDetailActivity a)
	{ 
		this.activity = a;
	}
	
	// lets the progress callback publish progress from outside this task
	void reportProgress(int value)
	{
		// publishProgress is protected in android.os.AsyncTask, so a class in another package that
		// does not extend it cannot call it directly.
		publishProgress(value);
	}
	
	/**
	 * If the FeedUpdater constructor threw, parser is null but result is false, and the && stops
	 * before parser is read.
	 */
	protected void onPostExecute(Boolean result)
    {
		// The toast depends on the Boolean returned by doInBackground, on parser.feedValid and on
		// a stored channel (a feed that could not be fetched leaves channelId at -1).
		if (result && parser.feedValid && parser.channelId != -1)
		{
			if (activity.progressDialog != null) 
			{
				activity.progressDialog.dismiss();
			}
	
			SubscriptionFragment.openChannelEvent(activity.context, parser.channelId, parser);

			Toast.makeText(activity.context, 
					activity.context.getString(
						R.string.subscribed), 
					Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			if (activity.progressDialog != null) 
			{
				activity.progressDialog.dismiss();
			}

			Toast.makeText(activity.context, 
					activity.context.getString(
						R.string.cannot_add_rss), 
					Toast.LENGTH_SHORT).show();
		}
    }
    
	protected void onProgressUpdate(Integer... values) 
	{
		super.onProgressUpdate(values);
		
		if (activity.progressDialog != null)
		{ 
			// A value below 100 shows the feed title and a percentage, for example "40%". Exactly
			// 100 clears the message and closes the dialog.
			if (values[0] != 100) 
			{
				// parser is assigned before the progress listener is attached, so it is not null
				// once progress arrives.
				activity.progressDialog.setTitle(parser.title);
				activity.progressDialog.setMessage(values[0] + "%");
			}
	
			if (values[0] == 100)
			{ 
	
				activity.progressDialog.setMessage("");
				activity.progressDialog.dismiss();
			}			
		}
	}
	
	protected Boolean doInBackground(String... strings) 
	{
		return parseFeed(strings);
	}
	
	private Boolean parseFeed(String... strings) 
	{
		// Stays true even for an invalid feed; only an exception turns it false.
		boolean result = true;
		
		try
		{
			Log.d(MainActivity.TAG, "**** RSS Parsing (Basic from detail) **** ");
			
			long startTime = System.currentTimeMillis();

			// With no argument this throws; the catch makes result false and the failure toast
			// follows.
			url = strings[0];
			
			parser = new FeedUpdater(url, activity.context);
			
			parser.setProgressListener(new NewDetailSubscribeProgressListener(this));
			
			if (parser.feedValid) 
			{
				parser.refreshFeed(100);
            } 
			else 
			{
				long stopTime = System.currentTimeMillis();
				long elapsedTime = stopTime - startTime;
				Log.d(MainActivity.TAG, "RSS parse time:"+elapsedTime);
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			result = false;
		}
		
		return result;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		if (activity.progressDialog != null) 
		{
			activity.progressDialog.show();
		}
		
		// The flag is set on the UI thread before the background work starts.
		BGService.skipFlag = true;
	}
}
