package info.selmevia.podcast.player;

/**
 * RSS 更新進度監聽器
 * 接收解析器回調並更新工作的進度
 */
final class RssUpdateProgressListener implements RefreshProgressListener {
	/** RSS 更新工作 */
	private RssUpdateTask task;

	/**
	 * 建構函式
	 * @param task RSS 更新工作
	 */
	RssUpdateProgressListener(RssUpdateTask task) {
		// Progress reaches the task as a one-element Integer[], which its onProgressUpdate casts
		// and reads at index 0.
		this.task = task;
	}

	/**
	 * 進度更新回調
	 * 委派給工作更新 UI
	 *
	 * @param progress 進度百分比
	 */
	@Override
	public final void onProgress(int progress) {
		// 將進度傳遞給工作
		task.postProgress(new Integer[] { Integer.valueOf(progress) });
	}
}
