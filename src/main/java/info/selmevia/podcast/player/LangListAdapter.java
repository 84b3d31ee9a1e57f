/*
 * Adapter that shows LangActivity's languages list as rows with a name and a flag. Both the row
 * count and the row lookup read activity.languages directly, so a null list yields zero rows. Each
 * bound row gets a fresh click listener that holds its position.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class LangListAdapter extends ArrayAdapter<LangItem> {
	final LangActivity activity;
	Context context;
	private int layoutId;

	public LangListAdapter(LangActivity activity, Context context, int layoutId) {
		super(context, R.layout.lang_list_row, activity.languages);

		this.activity = activity;
		this.context = context;
		// Rows always inflate lang_list_row, whatever layoutId is passed.
		this.layoutId = R.layout.lang_list_row;
	}

	@Override
	public final int getCount() {
		if (activity.languages == null) {
			return 0;
		} else {
			return activity.languages.size();
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		LangViewHolder holder = null;

		if (view == null) {
			view = View.inflate(getContext(), layoutId, null);
			holder = new LangViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (LangViewHolder) view.getTag();
		}

		LangItem item = activity.languages.get(position);

		holder.name.setText(item.name);

		// Simplified Chinese shows two flags, its own and the zh-tw flag as a second image. Other
		// rows hide the second image with GONE, so a recycled view drops it.
		if (item.code.equals("zh-cn")) {
			holder.flag.setImageResource(AppUtils.getFlagResId(item.code));

			holder.flagSecondary.setImageResource(AppUtils
					.getFlagResId("zh-tw"));
			holder.flagSecondary.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setImageResource(AppUtils.getFlagResId(item.code));

			holder.flagSecondary.setVisibility(View.GONE);
		}

		holder.card.setOnClickListener(new LangRowClickListener(
				LangListAdapter.this, position));

		return view;
	}
}
