/*
 * Bridge from RefreshProgressListener callbacks to DetailSubscribeTask: each reported value is
 * forwarded to the task this listener was built with.
 */
package info.selmevia.podcast.player;

final class DetailSubscribeProgressListener implements RefreshProgressListener {
	private DetailSubscribeTask task;
	
	DetailSubscribeProgressListener(DetailSubscribeTask task) {
		this.task = task;
	}
	
	@Override
	public void onProgress(int progress) {
		// Wraps the parser's progress value in an array so the task can publish it to
		// onProgressUpdate on the UI thread.
		task.postProgress(new Integer[]{progress});
	}
}
