/*
 * Keeps the tvTitle TextView of one link row, looked up once when the row is inflated.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.TextView;

/**
 * LinkListAdapter 的輔助類別
 * 快取連結列表項目的視圖引用以優化滾動性能
 */
final class LinkRowViewHolder {
	public TextView title;

	public LinkRowViewHolder(View v) {
		title = (TextView) v.findViewById(R.id.tvTitle);
	}
}
