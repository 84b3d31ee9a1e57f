/*
 * Starts or toggles playback of one playlist entry when its row button fires. The entry is read
 * from the fragment's playlistItems at click time by the stored index. Any failure while starting
 * is printed and the list is still redrawn.
 */
package info.selmevia.podcast.player;

/**
 * Runs when a row's play button fires, for the position captured when that row was bound.
 */
final class PlaylistPlayCallback implements ActionCallback {
  private EpisodeListAdapter adapter;
  /**
   * Fixed when the row is bound; execute reads whatever entry sits at this index when it runs.
   */
  private int position;

  PlaylistPlayCallback(EpisodeListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void execute() {
    // Any multi-select mode is closed before playback starts.
    adapter.fragment.finishActionMode();
    try {
      // An index past the end of playlistItems throws here and is caught below, so no playback
      // starts.
      PodcastTimeFormatter item = FeedUpdater.fromDownloadRecord(adapter.fragment.playlistItems.get(position));
      if (MediaSourceFactory.isSupportedFormat(item)) {
        // A supported item whose url matches BGService's current item is toggled; any other item
        // is started through playItem.
        if ((BGService.currentItem != null) && (BGService.currentItem.item.itemUrl.equals(item.item.itemUrl))) {
          BGService.toggleMainPlayback(adapter.context);
        } else {
          UpdateFragment.playItem(adapter.context, item, adapter.fragment.listView);
        }
      } else {
        // Formats that isSupportedFormat rejects always go through playItem and are never toggled.
        UpdateFragment.playItem(adapter.context, item, adapter.fragment.listView);
      }
      // Playing the last row scrolls the list to the end.
      if (position == adapter.fragment.playlistItems.size() - 1) {
        // Scrolls to the adapter's count, the index just past its last row.
        AppUtils.scrollListTo(adapter.fragment.listView, adapter.fragment.adapter.getCount());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Redraws every row even after a failure, so button states match playback.
    adapter.fragment.listView.invalidateViews();
  }
}
