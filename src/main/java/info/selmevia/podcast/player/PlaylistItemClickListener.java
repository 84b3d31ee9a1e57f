/*
 * Handles taps on playlist rows. A tap on the single header opens the title bar menu. A tap on an
 * episode builds a PodcastTimeFormatter from that Episode, replaces its item with the one read
 * from the database, and opens the item menu anchored to the row.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
  private PlaylistFragment fragment;

  PlaylistItemClickListener(PlaylistFragment fragment) {
    this.fragment = fragment;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // With exactly one header, position 0 is that header, so it gets its own action instead of an
    // episode lookup.
    if ((this.fragment.listView.getHeaderViewsCount() == 1) && (position == 0)) {
      PlaylistFragment.showTitlebarMenu(this.fragment, this.fragment.activity);
      return;
    }
    // The item menu opens only while nothing is selected and the playlist exists; the header count
    // is subtracted to index playlistItems.
    if ((this.fragment.adapter.checkedStates.size() == 0) && (this.fragment.playlistItems != null)) {
      // Header rows shift adapter positions; with no header, position 3 is playlistItems index 3,
      // and with one header it is index 2.
      Episode episode = this.fragment.playlistItems.get(position - this.fragment.listView.getHeaderViewsCount());
      PodcastTimeFormatter item = FeedUpdater.fromDownloadRecord(episode);
      // The database is opened for this single lookup and closed straight after it.
      PodcastDatabase database = new PodcastDatabase(this.fragment.activity);
      // The episode's itemIdfk, cast to int, is the key passed to getItem.
      item.item = database.getItem((int) episode.itemIdfk);
      database.close();
      TextView artistView = (TextView) view.findViewById(R.id.tvArtist);
      // The menu is anchored to the artist view, so a row without one opens nothing.
      if (artistView != null) {
        UpdateFragment.showItemMenu(this.fragment.activity, item, artistView, this.fragment.listView, true);
      }
    }
  }
}
