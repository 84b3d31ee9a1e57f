package info.selmevia.podcast.player;

/**
 * RSS 更新開始回調介面
 * 工作開始前觸發
 */
public interface RssPreExecuteCallback {
	/**
	 * 工作開始時呼叫
	 */
	void onStart();
}
