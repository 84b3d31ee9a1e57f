/*
 * Each cell shows one category name and carries its list position as its view tag. One click
 * listener, set when a cell is inflated, reads that tag back to find the tapped item.
 */
package info.selmevia.podcast.player;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Category grid of CatActivity. A tap searches the directory in that category and closes the grid.
 */
final class CatAdapter extends ArrayAdapter<CategoryItem> implements View.OnClickListener {
	private final CatActivity activity;
	private final int layoutId;

	CatAdapter(CatActivity activity, Context context, int layoutId) {
		// The list given to the superclass here is only the initial one; getCount and getView read
		// activity.items directly.
		super(context, layoutId, activity.items);
		this.activity = activity;
		this.layoutId = layoutId;
	}

	// The activity replaces its list after creating the adapter, so it is read on each call.
	@Override
	public final int getCount() {
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(getContext(), layoutId, null);
			// Recycled views keep this listener, so it is set only on newly inflated views, while
			// the tag is refreshed on every bind.
			view.setOnClickListener(this);
		}
		((TextView) view.findViewById(R.id.tvName)).setText(activity.items.get(position).name);
		view.setTag(position);
		return view;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEARCH);
		intent.setClass(activity, SearchActivity.class);
		// An empty query together with catIdfk makes the search a browse of that category.
		intent.putExtra(SearchManager.QUERY, "");
		intent.putExtra("catIdfk", activity.items.get((Integer) v.getTag()).id);
		activity.startActivity(intent);
		activity.finish();
	}
}
