package info.selmevia.podcast.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter;

/**
 * Rows come from activity.items; consecutive items with the same headerId share one sticky header.
 */
final class SpringGridAdapter extends StickyGridHeadersSimpleArrayAdapter<ItemInfo> {
	final SpringActivity activity;
	/** Header row 佈局資源 ID */
	private int headerLayout;
	private Context context;
	/** 列表項佈局資源 ID */
	private int itemLayout;

	/**
	 * 建構函數
	 * @param activity 主活動的參考
	 * @param context Context for inflating views and accessing resources
	 * @param headerResId Header row layout resource ID (unused)
	 * @param textViewResourceId TextView resource ID (unused)
	 */
	public SpringGridAdapter(SpringActivity activity, Context context, int headerResId, int textViewResourceId) {
		super(context, activity.items, R.layout.spring_header_row, R.layout.spring_list_row);
		this.activity = activity;
		this.context = context;
		// 初始化佈局資源
		headerLayout = R.layout.spring_header_row;
		itemLayout = R.layout.spring_list_row;
	}

	@Override
	public final View getView(int position, View v, ViewGroup vg) {
		PodcastViewHolder podcastViewHolder = null;
		if (v != null) {
			// 重用現有視圖
		} else {
			// 第一次使用，創建新視圖
			v = View.inflate(context, itemLayout, null);
			podcastViewHolder = new PodcastViewHolder(v);
			v.setTag(podcastViewHolder);
		}

		// 更新項目內容
		ItemInfo item = activity.items.get(position);
		// The holder is always read from the tag, so a recycled view must carry a
		// PodcastViewHolder.
		podcastViewHolder = (PodcastViewHolder) v.getTag();
		// name must be non-null for trim().
		podcastViewHolder.title.setText(item.name.trim());
		// SpringItemClickListener reads the item back from this view via R.id.tvName.
		podcastViewHolder.title.setTag(item);

		// 設置項目圖標
		podcastViewHolder.thumbnail.setImageResource(item.iconResId);

		// 訂閱點擊事件
		podcastViewHolder.card.setOnClickListener(new SpringItemClickListener(this));

		return v;
	}

	@Override
	public final long getHeaderId(int position) {
		// 使用 headerId 作為 header ID
		return activity.items.get(position).headerId;
	}

	@Override
	public final View getHeaderView(int position, View v, ViewGroup vg) {
		// 創建或重用 header 視圖
		if (v == null) {
			v = LayoutInflater.from(context).inflate(headerLayout, vg, false);
		}

		// 設置 header 標題
		long headerId = getHeaderId(position);
		TextView textView = (TextView) v.findViewById(R.id.tvHeader);

		// Only header ID 0 gets the add-channel title; every other headerId shows the
		// search-engine title.
		if (headerId == 0L) {
			// headerId 0: 新增 RSS 頻道
			textView.setText(context.getString(R.string.add_channel_rss));
		} else {
			// 其他 headerId: 搜尋引擎
			textView.setText(context.getString(R.string.rss_search_engine));
		}

		return v;
	}

	/**
	 * 獲取列表中的項目數
	 * @return 項目列表的大小
	 */
	@Override
	public final int getCount() {
		// A null items list counts as empty.
		return activity.items == null ? 0 : activity.items.size();
	}
}
