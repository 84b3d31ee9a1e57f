/*
 * Subscribes to one feed from SpringActivity. onPreExecute shows activity.progressDialog on the
 * main thread. doInBackground hands params[0] to a FeedUpdater. Each progress report is written
 * into the same dialog together with the parser's title. When the task finishes, the dialog is
 * hidden, the activity drops its first pending feed and is asked to subscribe the next one. The
 * result of the background work does not change that sequence.
 */
package info.selmevia.podcast.player;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 背景解析類（基本版本）
 * 用於解析單個 RSS Feed，並在進度對話框中顯示進度
 *
 * 工作流程：
 * 1. doInBackground: 解析 RSS Feed
 * 2. onProgressUpdate: 即時更新進度對話框
 * 3. onPostExecute: 完成後隱藏對話框並通知 SpringActivity
 */
final class SpringSubscribeTask extends AsyncTask {
	/** 對 SpringActivity 的參考 */
	private SpringActivity activity;

	/** RSS 解析器 */
	private FeedUpdater parser;

	/** RSS Feed 的 URL */
	private String url = "";

	/**
	 * 建構函數
	 * @param activity 主活動的參考
	 */
	SpringSubscribeTask(SpringActivity activity) {
		// The activity supplies the dialog, the context and the pending feed list used by every
		// callback.
		this.activity = activity;
	}

	/**
	 * 背景任務執行方法
	 *
	 * @param params RSS Feed URL
	 * @return 解析結果
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// The params array must be a String[] or the cast throws; parseFeed reads only params[0]
		// as the feed URL.
		return parseFeed((String[]) params);
	}

	/**
	 * 任務完成後的處理
	 *
	 * 流程：
	 * 1. 清空進度對話框訊息
	 * 2. 隱藏進度對話框
	 * 3. 移除第一個待處理的 Feed（firstFeed）
	 * 4. 通知 SpringActivity
	 *
	 * @param result 任務執行結果
	 */
	@Override
	protected final void onPostExecute(Object result) {
		activity.progressDialog.setMessage("");
		// The dialog is hidden rather than dismissed, so the activity can show the same dialog
		// again for the next feed.
		activity.progressDialog.hide();

		// 移除已處理的第一個 Feed
		activity.removeFirstFeed();

		// Called after removeFirstFeed, so the activity already sees the queue without the feed
		// just parsed.
		activity.subscribeNextFeed(activity.context);

		// For an invalid feed, parseFeed has already called afterRssUpdate, so that path calls it
		// twice.
		AppUtils.afterRssUpdate();
	}

	/**
	 * 進度更新處理
	 * 在主執行緒中即時更新進度對話框
	 *
	 * @param progress 進度值
	 */
	@Override
	protected final void onProgressUpdate(Object[] progress) {
		// The cast holds because progress only arrives through postProgress, which
		// SpringSubscribeProgressListener always calls with an Integer[].
		Integer[] i = (Integer[]) progress;
		super.onProgressUpdate(i);

		if (activity.progressDialog != null) {
			// At exactly 100 the message is cleared instead of showing "[100%] title"; parser is
			// always set before its listener, so title can be read here.
			if (i[0] != 100) {
				// 顯示具體進度百分比和 Feed 名稱
				activity.progressDialog.setMessage("[" + i[0] + "%] " + parser.title);
			} else {
				// 進度 100% 時清空訊息
				activity.progressDialog.setMessage("");
			}
		}
	}

	// lets the progress listener publish progress from outside the task
	void postProgress(Integer[] values) {
		publishProgress(values);
	}

	/**
	 * RSS Feed 解析核心方法
	 *
	 * 執行步驟：
	 * 1. 記錄開始時間（用於計算解析耗時）
	 * 2. 創建 FeedUpdater 並設定進度監聽器
	 * 3. Feed 有效時執行解析（refreshFeed()）
	 * 4. Feed 無效時記錄耗時
	 *
	 * @param params RSS Feed URL
	 * @return 是否成功
	 */
	private Boolean parseFeed(String... params) {
		// Any exception, including an empty params array, returns false, but onPostExecute ignores
		// the result and runs the same cleanup.
		try {
			Log.d(MainActivity.TAG, "**** RSS Parsing (Basic) **** ");
			// The start time is only logged on the invalid-feed path; a valid feed logs no parse
			// time.
			long t = System.currentTimeMillis();

			// 取得 Feed URL
			url = params[0];

			// 創建 Feed 解析器
			parser = new FeedUpdater(url, activity.context);

			// 設定進度監聽器（更新 UI）
			parser.setProgressListener(new SpringSubscribeProgressListener(this));

			// 執行解析（重新整理 Feed）
			if (parser.feedValid) {
				// Progress during refreshFeed reaches onProgressUpdate through the listener set
				// just above.
				parser.refreshFeed(100);
			} else {
				// 無效的 Feed
				long ellapse = System.currentTimeMillis() - t;
				Log.d(MainActivity.TAG, "Invalid Podcast Feed detected.");
				Log.d(MainActivity.TAG, "RSS parse time:" + ellapse);
				AppUtils.afterRssUpdate();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 任務開始前的準備
	 *
	 * 操作：
	 * 1. 調用父類 onPreExecute()
	 * 2. 記錄事件（rss_update）
	 * 3. 設置進度對話框訊息
	 * 4. 顯示對話框
	 */
	@Override
	protected final void onPreExecute() {
		// Runs on the main thread before doInBackground, so the dialog is showing before any
		// progress arrives.
		super.onPreExecute();
		// Logged once per task, before any background work starts.
		AppUtils.logEvent("rss_update");
		activity.progressDialog.setMessage(activity.context.getString(R.string.refreshing_rss));
		activity.progressDialog.show();
	}
}
