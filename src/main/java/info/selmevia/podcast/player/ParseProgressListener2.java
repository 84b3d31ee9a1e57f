package info.selmevia.podcast.player;

//Class: ParseProgressListener2
final class ParseProgressListener2 implements RefreshProgressListener {
	private DetailSubscribeTask task;
	
	ParseProgressListener2(DetailSubscribeTask task) {
		this.task = task;
	}
	
	@Override
	public void onProgress(int i) {
		// Wraps the parser's progress value in an array so the task can publish it to
		// onProgressUpdate on the UI thread.
		task.postProgress(new Integer[]{i});
	}
}
