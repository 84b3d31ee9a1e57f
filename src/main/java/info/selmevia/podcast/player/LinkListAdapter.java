package info.selmevia.podcast.player;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Rows are read directly from activity.dirList in getView and getCount, not through the adapter's
 * getItem.
 */
final class LinkListAdapter extends ArrayAdapter<String> {
	final SpringActivity activity;
	/** 列表項佈局資源 ID */
	private int rowLayout;

	/**
	 * 建構函數
	 * @param activity 主活動的參考
	 * @param context Context for inflating views and accessing resources
	 * @param textViewResourceId TextView resource ID (unused)
	 */
	public LinkListAdapter(SpringActivity activity, Context context, int textViewResourceId) {
		super(context, R.layout.link_list_row, activity.dirList);
		this.activity = activity;
		// 初始化佈局資源
		rowLayout = R.layout.link_list_row;
	}

	@Override
	public final View getView(int position, View v, ViewGroup vg) {
		LinkRowViewHolder viewHolder;
		// 重用視圖以優化性能
		if (v == null) {
			// 第一次使用，創建新視圖
			v = View.inflate(getContext(), rowLayout, null);
			viewHolder = new LinkRowViewHolder(v);
			v.setTag(viewHolder);
		} else {
			// 重用現有視圖
			viewHolder = (LinkRowViewHolder) v.getTag();
		}

		// 獲取該位置的連結
		String dir = activity.dirList.get(position);
		viewHolder.title.setText(dir);
		// The tag keeps the raw string for LinkClickListener to open as a URL; the visible text is
		// replaced below.
		viewHolder.title.setTag(dir);

		// 創建帶下劃線的文本以表示連結
		SpannableString content = new SpannableString(dir);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		// Replaces the plain text set above with the underlined copy.
		viewHolder.title.setText(content);

		// 訂閱點擊事件
		viewHolder.title.setOnClickListener( new LinkClickListener(this));

		return v;
	}

	/**
	 * 獲取列表中的項目數
	 * @return 目錄列表的大小
	 */
	@Override
	public final int getCount() {
		// A null dirList counts as empty instead of throwing.
		return activity.dirList == null ? 0 : activity.dirList.size();
	}
}
