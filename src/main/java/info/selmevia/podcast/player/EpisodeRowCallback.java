/*
 * Handles a tap on an episode row. It ends any action mode, then either plays the episode or
 * toggles playback if that episode is already loaded, and finally redraws the list.
 */
package info.selmevia.podcast.player;

final class EpisodeRowCallback implements ActionCallback
{
    private UpdateListAdapter adapter;
    private int position;

    EpisodeRowCallback(UpdateListAdapter _adapter, int _position)
    {
        this.adapter = _adapter;
        this.position = _position;
    }

    @Override
    public final void execute() {
        adapter.fragment.finishActionMode();

        try {
            PodcastTimeFormatter item = adapter.fragment.items.get(position);

            // Only items in a supported format are compared with the current item; unsupported or
            // null items go straight to playItem.
            if (item != null && MediaSourceFactory.isSupportedFormat(item)) {
                // Tapping the episode that is already loaded toggles playback instead of restarting it
                if (BGService.currentItem != null && BGService.currentItem.item.itemUrl.equals(item.item.itemUrl)) {
                    BGService.toggleMainPlayback(adapter.context);
                } else {
                    UpdateFragment.playItem(adapter.context, item, adapter.fragment.listView);
                }
            } else {
                UpdateFragment.playItem(adapter.context, item, adapter.fragment.listView);
            }

            // Tapping the last row calls scrollList with the adapter's count.
            if (position == adapter.fragment.items.size() - 1) {
                AppUtils.scrollList(adapter.fragment.listView, adapter.fragment.adapter.getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even when playback throws, so the rows always redraw.
        adapter.fragment.listView.invalidateViews();
    }
}
