/*
 * Holds the views of one grid row that SpringGridAdapter fills: the title, the thumbnail and the
 * card. Each is looked up once from the inflated row.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Podcast 列表項 ViewHolder
 * 快取列表中單個項目的視圖引用
 */
final class PodcastViewHolder extends StringHolder {
	public CardView card;
	public ImageView thumbnail;

	public TextView title;

	/**
	 * 建構函數
	 * @param v 列表項視圖（spring_list_row.xml）
	 */
	public PodcastViewHolder(View v) {
		// SpringGridAdapter stores the row's ItemInfo as this view's tag, and
		// SpringItemClickListener reads it back on click.
		title = (TextView) v.findViewById(R.id.tvName);
		v.findViewById(R.id.tvArtist);
		thumbnail = (ImageView) v.findViewById(R.id.image);
		card = (CardView) v.findViewById(R.id.cardview);
		v.findViewById(R.id.btnMore);
		v.findViewById(R.id.tvCounter);
		v.findViewById(R.id.ivMute);
		v.findViewById(R.id.titleHolderLayout);
	}
}
