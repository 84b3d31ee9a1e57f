/*
 * Carries progress from FeedUpdater into one SpringSubscribeTask. Calls go through the task's
 * postProgress because AsyncTask.publishProgress is protected and cannot be reached from a class
 * outside the task. The task creates one listener per parseFeed call.
 */
package info.selmevia.podcast.player;

/**
 * RSS Feed 進度監聽器
 * 實作 RefreshProgressListener 介面（Feed 更新進度回調）
 * 用於接收 FeedUpdater 的進度更新並傳遞到 SpringSubscribeTask
 */
final class SpringSubscribeProgressListener implements RefreshProgressListener {
	/** 管理此監聽器的 SpringSubscribeTask */
	private SpringSubscribeTask task;

	/**
	 * 建構函數
	 * @param task 父 AsyncTask 實例
	 */
	SpringSubscribeProgressListener(SpringSubscribeTask task) {
		this.task = task;
	}

	/**
	 * 當 RSS 更新進度更新時呼叫
	 * 轉發進度到 AsyncTask.publishProgress()，
	 * 然後在 onProgressUpdate() 中更新 UI
	 *
	 * @param position 進度值
	 */
	@Override
	public final void onProgress(int position) {
		// The value is wrapped in an Integer[] because onProgressUpdate casts its values to
		// Integer[] and reads index 0.
		task.postProgress(new Integer[] { Integer.valueOf(position) });
	}
}
