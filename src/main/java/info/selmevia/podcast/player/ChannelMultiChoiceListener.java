/*
 * Runs the multi-select action mode on ChannelFragment's list. Creating the mode inflates
 * multi_menu and stores the ActionMode on the fragment. Each check change updates the title count
 * and toggles that row in the adapter's checkedItems, and menu items call the fragment's playlist,
 * mark-read and info actions. Destroying the mode resets checkedItems, repaints the rows, and
 * clears both the activity flag and the stored mode.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

final class ChannelMultiChoiceListener
			implements AbsListView.MultiChoiceModeListener
{
	private ChannelFragment fragment;
	private MainActivity activity;

	ChannelMultiChoiceListener(ChannelFragment paramChannelFragment, MainActivity paramMainActivity)
	{
		this.fragment = paramChannelFragment;
		this.activity = paramMainActivity;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu)
	{
		if (this.activity != null)
			this.activity.setActionModeActive(true);

		// Flags the activity as being in action mode; returning false tells the framework the menu
		// was not changed.
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode paramActionMode)
	{
		ChannelListAdapter adapter = this.fragment.adapter;
		adapter.checkedItems = new SparseBooleanArray();
		adapter.notifyDataSetChanged();

		if (this.activity != null)
			this.activity.setActionModeActive(false);

		this.fragment.actionMode = null;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
	{
		paramActionMode.getMenuInflater().inflate(R.menu.multi_menu, paramMenu);
		this.fragment.actionMode = paramActionMode;
		return true;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
	{
		boolean bool = true;
	// Handled items return true; an unknown id returns false, marking it unhandled.
	switch (paramMenuItem.getItemId())
	{
	case R.id.action_playlist_only:
		this.fragment.addSelectedToPlaylist(paramActionMode, false);
		return bool;
	case R.id.action_playlist_download:
		this.fragment.addSelectedToPlaylist(paramActionMode, true);
		return bool;
	case R.id.action_all_finished:
		this.fragment.markSelectedRead(paramActionMode);
		break;
	case R.id.action_info:
		if (this.fragment.channel != null)
		{
			ChannelFragment fragment = this.fragment;
			Context context = fragment.context;
			Channel chn = this.fragment.channel;
			Intent intent = new Intent();
			intent.setClass(context, DetailActivity.class);
			// Opens DetailActivity for the current channel by URL, with an empty feedJson extra.
			intent.putExtra("feedJson", "");
			intent.putExtra("feedUrl", chn.url);
			fragment.startActivity(intent);
		}
		break;
	default:
		bool = false;
	}

	return bool;
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode paramActionMode, int position, long paramLong, boolean addChecked)
	{
		// The passed checked flag is not used: the adapter entry is toggled, so an absent position
		// is put as true and a present one is deleted.
		addChecked = true;

		SparseBooleanArray sbArray;

		int listCount = fragment.listView.getCheckedItemCount();

		paramActionMode.setTitle(fragment.context.getString(R.string.x_selected, new Object[] { Integer.valueOf(listCount) }));

		// Converts the list position to an adapter index: with one header, list position 3 becomes
		// 2, the index getView reads.
		position -= this.fragment.listView.getHeaderViewsCount();

		sbArray = this.fragment.adapter.checkedItems;
		if (sbArray.get(position))
			addChecked = false;
		if (addChecked)
			sbArray.put(position, addChecked);
		else
			sbArray.delete(position);

		this.fragment.adapter.notifyDataSetChanged();
	}

}
