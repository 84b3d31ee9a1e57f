package info.selmevia.podcast.player;

/**
 * Passes parser progress into the task's publishProgress, so onProgressUpdate receives it on the
 * UI thread.
 */
final class RssProgressListener2 implements RefreshProgressListener
{
	private RssParseTask2 task;
	
	RssProgressListener2(RssParseTask2 t)
	{
		task = t;
	}

	public void onProgress(int value) 
	{
		task.reportProgress(value);
	}

}
