package info.selmevia.podcast.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LinkClickListener implements View.OnClickListener {
	private LinkListAdapter adapter;

	LinkClickListener(LinkListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 處理連結的點擊事件
	 * 從標籤中提取 URL 並在瀏覽器中打開它
	 *
	 * @param v the clicked view containing the URL in its tag
	 */
	@Override
	public final void onClick(View v) {
		// Any failure, such as no app handling ACTION_VIEW for the URI, is printed and the click
		// is dropped.
		try {
			// 從視圖標籤中獲取 URL
			if (v.getTag() != null) {
				String url = v.getTag().toString();
				// 創建一個打開 URL 的 intent
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				adapter.activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
