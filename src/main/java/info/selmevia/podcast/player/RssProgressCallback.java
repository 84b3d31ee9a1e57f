package info.selmevia.podcast.player;

/**
 * RSS 更新進度回調介面
 * 在 RSS 更新過程中回報進度
 */
public interface RssProgressCallback {
	/**
	 * 進度更新時呼叫
	 * @param progress 進度
	 * @param message 進度訊息
	 */
	void onProgress(int progress, String message);
}
