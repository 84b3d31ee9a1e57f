/*
 * Runs the action for a tapped grid item after SpringItemClickListener's delay. The item's summary
 * string picks the SpringActivity method to call: open search, categories or languages, finish
 * with the default or import action, pick an OPML file, or show the browser help dialog.
 */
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
		// A summary that matches none of these strings does nothing.
		if (item.summary.equals("keyword")) {
			clickListener.adapter.activity.openSearch();
		} else if (item.summary.equals("subject")) {
			clickListener.adapter.activity.openCategories();
		} else if (item.summary.equals("language")) {
			clickListener.adapter.activity.openLanguages();
		} else if (item.summary.equals("rss_address")) {
			clickListener.adapter.activity.finishWithDefaultAction();
		} else if (item.summary.equals("opml")) {
			clickListener.adapter.activity.pickOpmlFile();
		} else if (item.summary.equals("import")) {
			clickListener.adapter.activity.finishWithImportAction();
		} else if (item.summary.equals("browser")) {
			clickListener.adapter.activity.showBrowserHelpDialog();
		}
	}
}
