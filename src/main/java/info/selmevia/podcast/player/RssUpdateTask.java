package info.selmevia.podcast.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * RSS 更新工作
 * 在背景執行 RSS 訂閱源的下載和解析
 */
final class RssUpdateTask extends AsyncTask {
	/** 完成回調 */
	private RssUpdateCallback callback;
	private Context context;
	/** RSS 解析器 */
	private FeedUpdater parser;
	/** 進度回調 */
	private RssProgressCallback progressCallback;

	/** 執行前回調 */
	private RssPreExecuteCallback preExecuteCallback;

	@Override
	protected final Object doInBackground(Object[] params) {
		return parseFeed((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		// parseFeed always returns true, so only cancellation stops onComplete, even after a
		// skipped or failed parse.
		if (!isCancelled() && success) {
			// 解析完成，呼叫回調
			if (callback != null) {
				callback.onComplete();
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer[] progress = (Integer[]) values;
		super.onProgressUpdate(progress);
		// 更新進度
		if (progressCallback != null) {
			// parser is created before its listener is attached, so it is never null when progress
			// arrives.
			progressCallback.onProgress(progress[0].intValue(), parser.title);
		}
	}

	/**
	 * 設定完成回調
	 * @param callback 完成回調
	 */
	public final void setCallback(RssUpdateCallback callback) {
		this.callback = callback;
	}

	/**
	 * 建構函式
	 * @param context Android 上下文
	 */
	public RssUpdateTask(Context context) {
		this.context = context;
	}

	/**
	 * 設定進度回調
	 * @param callback 進度回調
	 */
	public final void setProgressCallback(RssProgressCallback callback) {
		this.progressCallback = callback;
	}

	/**
	 * 設定執行前回調
	 * @param callback 執行前回調
	 */
	public final void setPreExecuteCallback(RssPreExecuteCallback callback) {
		this.preExecuteCallback = callback;
	}

	// lets the progress listener publish progress from outside the task
	void postProgress(Integer[] values) {
		publishProgress(values);
	}

	/**
	 * 解析 RSS Feed
	 *
	 * 有網路連接時下載並解析 RSS Feed
	 *
	 * @param params URL 參數陣列
	 * @return 永遠為 true
	 */
	private Boolean parseFeed(String... params) {
		// Offline runs and exceptions both return true, so the result never signals failure.
		try {
			// 檢查網路連接
			if (AppUtils.isNetworkAvailable(context)) {
				Log.d(MainActivity.TAG, "**** RSS Parsing **** ");
				long startTime = System.currentTimeMillis();

				// 取得 RSS URL
				String url = params[0];

				// 建立解析器
				parser = new FeedUpdater(url, context);

				// 設定進度監聽器
				parser.setProgressListener(new RssUpdateProgressListener(this));

				// 執行更新
				parser.refreshFeed(20);

				long endTime = System.currentTimeMillis();
				long duration = endTime - startTime;
				Log.d(MainActivity.TAG, "RSS parse time:" + duration);
			} else {
				// 無網路連接
				Log.d(MainActivity.TAG, "Parsing skipped (no network)");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// 執行前準備
		if (preExecuteCallback != null) {
			preExecuteCallback.onStart();
		}
	}

	/**
	 * 顯示「正在刷新 RSS」訊息
	 *
	 * @param context Android 上下文
	 * @param textView 顯示文字的 TextView
	 */
	public static void showRefreshing(Context context, TextView textView) {
		// A null context or view is ignored.
		if (context != null && textView != null) {
			textView.setText(context.getString(R.string.refreshing_rss));
		}
	}

	/**
	 * 更新 RSS 更新進度顯示
	 *
	 * 功能：
	 * 1. 遞減計數器
	 * 2. 更新進度文字
	 * 3. 檢查網路狀態
	 * 4. 呼叫回調
	 *
	 * @param context Android 上下文
	 * @param textView 進度顯示 TextView
	 * @param engineIndex 剩餘待更新的訂閱源數量
	 * @param engines 訂閱源列表
	 * @param callback 完成回調
	 * @return 遞減後的剩餘數量
	 */
	public static int updateRssProgress(Context context, TextView textView, int engineIndex, List<Channel> engines, Callable<Void> callback) {
		// engineIndex counts the feeds still pending, including the one just finished. Example: 5
		// feeds and engineIndex 5 give newIndex 4 and "[2/5]".
		int newIndex = engineIndex - 1;
		// Only exactly zero completes the run; an engineIndex of 0 gives -1 and, for 5 feeds,
		// shows "[6/5]".
		if (newIndex == 0) {
			// 全部更新完成
			AppUtils.logEvent("retrieve_rss_end");
			AppUtils.logEvent("main_rss_update_ok");

			// 完成通知
			BGService.dispatchDownloads(context);

			// 清除進度顯示
			textView.setText("");

			// 呼叫完成回調
			try {
				// Callback exceptions are printed and swallowed, so the decremented count is still
				// returned.
				callback.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 顯示進度
			int current = engines.size() - newIndex + 1;
			int total = engines.size();
			textView.setText("[" + current + "/" + total + "] " + context.getString(R.string.refreshing_rss));
		}

		// 檢查網路狀態
		if (newIndex != 0 && !AppUtils.isNetworkAvailable(context)) {
			textView.setText("");
			try {
				callback.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newIndex;
	}

	/**
	 * 顯示更新進度
	 *
	 * 進度不為 100 時顯示，100 時清空
	 *
	 * @param tvRssUpdate 進度顯示 TextView
	 * @param progress 進度百分比
	 * @param podcastName Podcast 名稱
	 */
	public static void showProgress(TextView tvRssUpdate, int progress, String podcastName) {
		if (tvRssUpdate != null) {
			// At exactly 100 the text is cleared instead of showing "[100%] name".
			if (progress != 100) {
				// 顯示百分比和名稱
				tvRssUpdate.setText("[" + progress + "%] " + podcastName);
			} else {
				// 100% 時清空文字
				tvRssUpdate.setText("");
			}
		}
	}
}
