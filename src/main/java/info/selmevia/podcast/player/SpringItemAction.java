package info.selmevia.podcast.player;

/**
 * Spring Activity 項目點擊動作處理器
 * 實作 Runnable 介面，用於在延遲後執行項目動作
 */
final class SpringItemAction implements Runnable {
	private SpringItemClickListener clickListener;

	private ItemInfo item;

	SpringItemAction(SpringItemClickListener clickListener, ItemInfo item) {
		this.clickListener = clickListener;
		this.item = item;
	}

	/**
	 * 執行項目動作
	 * 根據項目的 summary 執行對應的操作
	 */
	@Override
	public final void run() {
		// summary must be non-null; matching uses exact, case-sensitive equals, and an unknown
		// value does nothing.
		if (item.summary.equals("keyword")) {
			SpringActivity.access$3400(clickListener.adapter.activity);
		} else if (item.summary.equals("subject")) {
			SpringActivity.access$3500(clickListener.adapter.activity);
		} else if (item.summary.equals("language")) {
			SpringActivity.access$3600(clickListener.adapter.activity);
		} else if (item.summary.equals("rss_address")) {
			SpringActivity.access$3700(clickListener.adapter.activity);
		} else if (item.summary.equals("opml")) {
			SpringActivity.access$3800(clickListener.adapter.activity);
		} else if (item.summary.equals("import")) {
			SpringActivity.access$3900(clickListener.adapter.activity);
		} else if (item.summary.equals("browser")) {
			// Unlike the other branches, this one calls a method on the activity directly.
			clickListener.adapter.activity.showBrowserHelpDialog();
		}
	}
}
