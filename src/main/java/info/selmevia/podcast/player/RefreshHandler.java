/*
 * Handler that reloads the playlist page on its looper for any message, ignoring the message's
 * contents. It does nothing while the pager adapter or its playlist fragment is null.
 */
package info.selmevia.podcast.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RefreshHandler extends Handler {
    RefreshHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        // reload the playlist page if it is present
        try {
            if (MainActivity.pagerAdapter != null) {
                if (MainActivity.pagerAdapter.playlistFragment != null) {
                    ((PlaylistFragment) MainActivity.pagerAdapter.playlistFragment)
                            .reloadPlaylist();
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed cast to PlaylistFragment, is printed and dropped.
            e.printStackTrace();
        }
    }
}
