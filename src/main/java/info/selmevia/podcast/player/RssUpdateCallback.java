package info.selmevia.podcast.player;

/**
 * RSS 更新完成回調介面
 * 工作完成時觸發
 */
public interface RssUpdateCallback {
	/**
	 * 工作完成時呼叫
	 */
	void onComplete();
}
