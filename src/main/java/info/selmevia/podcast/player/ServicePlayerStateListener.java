/*
 * Bridges player callbacks into static fields and methods of BGService, which hold the shared
 * player, the playback snapshot and the last seen state. Each state change first copies position,
 * duration and the playing flag from BGService.exoPlayer. It then branches on the new state and
 * finally stores that state in lastPlaybackState for the next comparison. An IllegalStateException
 * from any step tears playback down. Errors take a shorter path that freezes the snapshot without
 * touching the playlist. Video size changes are ignored.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.util.Log;

import info.selmevia.media.Player;
import info.selmevia.media.PlayerListener;

/**
 * Mirrors player state into BGService on every change and drives the end-of-track flow.
 */
final class ServicePlayerStateListener implements PlayerListener {
    /**
     * Taken once from the constructor and passed to every notification and playlist call.
     */
    private Context context;

    ServicePlayerStateListener(Context context) {
        this.context = context;
    }
    @Override
    public final void onVideoSizeChanged(int width, int height, float pixelRatio) {
    }

    /**
     * Position, duration and playing flag are refreshed before the state is examined, on every
     * change.
     */
    @Override
    public final void onStateChanged(boolean playWhenReady, int playbackState) {
        try {
            BGService.currentPosition = BGService.exoPlayer.getCurrentPosition();
            BGService.duration = BGService.exoPlayer.getDuration();
            BGService.isPlayingFlag = BGService.exoPlayer.getPlayerControl().isPlaying();
            // The ended branch never consults lastPlaybackState, so it refreshes the notification
            // even when ended is reported twice in a row.
            if (playbackState == Player.STATE_ENDED) {
                BGService.isRunning = false;
                BGService.showPlayerNotification(context);
                BGService.stopProgressTimer();
                BGService.exoPlayer.seekTo(0);
                // Saved after seekTo(0), so a finished track plays again from its start.
                BGService.saveExoPosition();
                // Stays true until the next STATE_READY sets it back to false.
                BGService.exoPlayer.setRewound(true);
                // BGService.equalizer can be null here, so it is only disabled when present.
                if (BGService.equalizer != null) {
                    BGService.equalizer.setEnabled(false);
                }
                AppUtils.sendEvent("play_complete");
                // Either the next item plays or completion is reported with position 0; the skip
                // flag is marked in both cases.
                if (BGService.checkEndOfPlaylist(this.context)) {
                    BGService.playFirstFromPlaylist(this.context);
                } else {
                    BGService.playNextFromPlaylist(this.context, BGService.currentUrl, 0, true);
                }
                BGService.markSkipFlag();
            } else if (playbackState == Player.STATE_READY) {
                Log.d(MainActivity.TAG, "State_ready");
                BGService.exoPlayer.setRewound(false);
                // lastPlaybackState holds the previous state here, so the notification is
                // updated only when the state changes; buffering to ready updates, ready to ready
                // does not.
                if (BGService.lastPlaybackState != playbackState) {
                    BGService.showPlayerNotification(this.context);
                }
            } else if (playbackState == Player.STATE_IDLE) {
                Log.d(MainActivity.TAG, "State_idle");
                if (BGService.lastPlaybackState != playbackState) {
                    BGService.showPlayerNotification(this.context);
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                Log.d(MainActivity.TAG, "State_buffering");
                if (BGService.lastPlaybackState != playbackState) {
                    BGService.showPlayerNotification(this.context);
                }
            }
            // Written after the comparisons so they see the previous state; states not listed are
            // stored too.
            BGService.lastPlaybackState = playbackState;
        } catch (IllegalStateException e) {
            // If the exception is thrown before the store above, lastPlaybackState keeps its
            // earlier value; the foreground notification is removed and audio is stopped.
            e.printStackTrace();
            BGService.stopForegroundNotification();
            BGService.stopAudioAndHidePlayer();
        }
    }

    /**
     * Records the final position and playing state, stops the progress timer and sends
     * "play_error".
     */
    @Override
    public final void onError(Exception exception) {
        // Nothing here is caught and lastPlaybackState is left as it was, so the next state change
        // is compared with the state before the error.
        BGService.currentPosition = BGService.exoPlayer.getCurrentPosition();
        BGService.duration = BGService.exoPlayer.getDuration();
        BGService.isPlayingFlag = BGService.exoPlayer.getPlayerControl().isPlaying();
        BGService.isRunning = false;
        BGService.showPlayerNotification(this.context);
        BGService.stopProgressTimer();
        AppUtils.sendEvent("play_error");
    }
}
