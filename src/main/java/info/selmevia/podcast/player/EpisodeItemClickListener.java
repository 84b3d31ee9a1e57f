/*
 * Handles taps on the episode list, opening either the update menu or an episode's item menu.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
    private UpdateFragment fragment;

    EpisodeItemClickListener(UpdateFragment updateFragment) {
        this.fragment = updateFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // With exactly one header view, position 0 is the header, and tapping it opens the update
        // menu.
        if (this.fragment.listView.getHeaderViewsCount() == 1 && i == 0) {
            this.fragment.showUpdateMenu(this.fragment.context);
        } else if (this.fragment.adapter.selectedItems.size() == 0 && this.fragment.items != null) {
            PodcastTimeFormatter podcastTimeFormatter = this.fragment.items.get(i - this.fragment.listView.getHeaderViewsCount());
            TextView textView = (TextView) view.findViewById(R.id.tvArtist);
            if (textView != null) {
                UpdateFragment.showItemMenu(this.fragment.context, podcastTimeFormatter, textView, this.fragment.listView, false);
            }
        }
    }
}
