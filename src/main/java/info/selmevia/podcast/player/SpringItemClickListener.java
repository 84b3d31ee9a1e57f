/*
 * Handles taps on a grid card. It reads the ItemInfo stored as the tag of the card's tvName view
 * and schedules a SpringItemAction for that item.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class SpringItemClickListener implements View.OnClickListener {
	final SpringGridAdapter adapter;

	SpringItemClickListener(SpringGridAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 處理列表項的點擊事件
	 * 延遲執行對應的項目動作
	 *
	 * @param ev the clicked view
	 */
	@Override
	public final void onClick(View ev) {
		ItemInfo item = (ItemInfo) ev.findViewById(R.id.tvName).getTag();
		// A card whose title view has no tagged item is ignored.
		if (item != null) {
			AppUtils.runDelayed(adapter.activity, 150, new SpringItemAction(this, item));
		}
	}
}
