/*
 * Carries out the actions of an episode's popup menu: playing, downloading, managing its playlist
 * entry, deleting its file and toggling its read state. Each handled action returns true. An
 * episode with no URL, an unknown menu id or any thrown exception returns false, so the menu
 * treats the click as unhandled. Actions that change what a row shows redraw the given list when
 * there is one, or send a change key through AppUtils.notifyDataChanged.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.ListView;

final class EpisodeMenuListener implements PopupMenu.OnMenuItemClickListener {

    private PodcastTimeFormatter episode;
    private Context context;
    private ListView listView;

    EpisodeMenuListener(PodcastTimeFormatter episode, Context context, ListView listView) {
        super();

        this.episode = episode;
        this.context = context;
        this.listView = listView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = true;
        try {
            String s = episode.item.itemUrl;
            // Every action needs the episode's media URL, so a null or empty one stops here.
            if (s == null || s.equals("")) {
                return false;
            }
            switch (menuItem.getItemId()) {
                case R.id.action_play: {
                    UpdateFragment.playItem(context, episode, listView);
                    return handled;
                }
                case R.id.action_download_add_playlist: {
                    // Queues the download and then starts the queued downloads; the list is
                    // redrawn afterwards.
                    BGService.queueDownload(episode, true, context);

                    BGService.dispatchDownloads(context);
                    if (listView != null) {
                        listView.invalidateViews();
                    }
                    // Adds the episode to the playlist with 0 as the third argument, the same
                    // value the plain add action uses.
                    PlaylistHelper.addItemToPlaylist(context, episode, 0);
                    return handled;
                }
                case R.id.action_download: {
                    BGService.queueDownload(episode, true, context);

                    BGService.dispatchDownloads(context);
                    if (listView != null) {
                        listView.invalidateViews();
                    }
                    return handled;
                }
                case R.id.action_delete_playlist: {
                    PlaylistHelper.removeItemFromPlaylist(context, episode);

                    AppUtils.notifyDataChanged("add_playlist");
                    return handled;
                }
                case R.id.action_delete_playlist_file: {
                    // Deletes the downloaded file before removing the playlist entry, then signals
                    // listeners under the "add_playlist" key.
                    BGService.deleteDownloadedFile(episode, context);
                    PlaylistHelper.removeItemFromPlaylist(context, episode);

                    AppUtils.notifyDataChanged("add_playlist");
                    return handled;
                }
                case R.id.action_delete: {
                    BGService.deleteDownloadedFile(episode, context);
                    return handled;
                }
                case R.id.action_add_to_playlist: {
                    PlaylistHelper.addItemToPlaylist(context, episode, 0);
                    return handled;
                }
                case R.id.action_mark_read_toggle: {
                    // The direction of the toggle comes from the item's current title. If it
                    // equals the mark-read string, the episode becomes read (seenNum 1); otherwise
                    // it becomes unread (seenNum 0). Both the in-memory item and the stored status
                    // are updated.
                    CharSequence menuItemTitle = menuItem.getTitle();
                    if (menuItemTitle.equals(context.getString(R.string.action_mark_read))) {
                        episode.item.seenNum = (long) 1;
                        PlaylistHelper.setReadStatus(episode.item.id, context, true);
                    } else {
                        episode.item.seenNum = (long) 0;
                        PlaylistHelper.setReadStatus(episode.item.id, context, false);
                    }

                    if (listView != null) {
                        listView.invalidateViews();
                    }

                    AppUtils.notifyDataChanged("update_read_status");
                    return handled;
                }

                default: {
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and reported as unhandled.
            e.printStackTrace();
            return false;
        }

        return false;
    }
}
