/*
 * Handles taps on the channel list. The header row opens the channel popup menu anchored to its
 * arrow icon. An item row opens that item's menu, but only while nothing is selected.
 */
package info.selmevia.podcast.player;

import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    private ChannelFragment cf;

    ChannelItemClickListener(ChannelFragment cf) {
        this.cf = cf;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {

        // The header is position 0 only when exactly one header view is attached.
        if (cf.listView.getHeaderViewsCount() == 1 && position == 0) {

            // the header row opens the channel menu
            if (cf.headerLayout != null) {
                PopupMenu popup = new PopupMenu(cf.context, cf.headerLayout.findViewById(R.id.ivDown));
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.channel_titlebar_item_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new ChannelPopupMenuListener(cf));
                popup.show();
            }
        }
        else
        {
            // only open an item when no items are selected
            int checkedCount = cf.adapter.checkedItems.size();
            if (checkedCount == 0) {
                PodcastTimeFormatter selectedItem = null;
                if (cf.items != null) {
                    // Removes the header offset: position 3 with one header maps to items index 2.
                    selectedItem = cf.items.get(position - cf.listView.getHeaderViewsCount());
                    TextView artistTextView =  (TextView) v.findViewById(R.id.tvArtist);
                    if (artistTextView != null) {
                        UpdateFragment.showItemMenu(cf.context, selectedItem, artistTextView, cf.listView, false);
                    }
                }
            }
        }
    }
}
