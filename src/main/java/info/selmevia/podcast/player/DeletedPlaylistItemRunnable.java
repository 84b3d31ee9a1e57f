/*
 * Runnable that logs the "bg_deleted_playlist_item" event when run; the FeedUpdater argument is
 * not kept.
 */
package info.selmevia.podcast.player;

final class DeletedPlaylistItemRunnable
    implements Runnable
{

    DeletedPlaylistItemRunnable(FeedUpdater feedupdater)
    {
    }

    public final void run()
    {
        AppUtils.logEvent("bg_deleted_playlist_item");
    }
}
