/*
 * Forwards each parser progress value unchanged to the task; for example, 40 from the parser
 * arrives as 40 in onProgressUpdate.
 */
package info.selmevia.podcast.player;

/**
 * Passes parser progress into the task's publishProgress, so onProgressUpdate receives it on the
 * UI thread.
 */
final class NewDetailSubscribeProgressListener implements RefreshProgressListener
{
	private NewDetailSubscribeTask task;
	
	NewDetailSubscribeProgressListener(NewDetailSubscribeTask t)
	{
		task = t;
	}

	public void onProgress(int value) 
	{
		task.reportProgress(value);
	}

}
