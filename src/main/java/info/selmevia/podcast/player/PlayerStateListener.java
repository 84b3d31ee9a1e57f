/*
 * Mirrors player events into the fragment that owns the player. The fragment's mediaPlayer must
 * exist when a callback arrives, because both callbacks read position, duration and the playing
 * flag from it before doing anything else.
 */
package info.selmevia.podcast.player;

import android.util.Log;

import info.selmevia.media.Player;
import info.selmevia.media.PlayerListener;

/**
 * Forwards media player callbacks to the owning ChannelPreviewFragment, keeping its position, duration
 * and playing flag in sync.
 */
final class PlayerStateListener implements PlayerListener {
    private ChannelPreviewFragment owner;

    PlayerStateListener(ChannelPreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }

    @Override
    public final void onStateChanged(boolean playWhenReady, int playbackState) {
        // Position and duration are refreshed on every state change, so the fragment always holds
        // current values.
        this.owner.updatePosition(this.owner.mediaPlayer.getCurrentPosition());
        this.owner.updateDuration(this.owner.mediaPlayer.getDuration());
        this.owner.isPlaying = this.owner.mediaPlayer.getPlayerControl().isPlaying();
        // The end of playback: rewind to the start, pause if still running, then announce
        // completion.
        if (playbackState == Player.STATE_ENDED) {
            this.owner.isPlaying = false;
            // Seeking back to zero leaves the episode ready to replay from the start.
            this.owner.mediaPlayer.seekTo(0L);
            if (!(this.owner.mediaPlayer == null || this.owner.mediaPlayer.getPlayerControl() == null || !this.owner.mediaPlayer.getPlayerControl().isPlaying())) {
                this.owner.mediaPlayer.getPlayerControl().pause();
            }
            AppUtils.postEvent("play_complete");
        } else if (playbackState == Player.STATE_READY) {
            Log.d(MainActivity.TAG, "State_ready");
        } else if (playbackState == Player.STATE_IDLE) {
            Log.d(MainActivity.TAG, "State_idle");
        } else if (playbackState == Player.STATE_BUFFERING) {
            Log.d(MainActivity.TAG, "State_buffering");
        }
        // This runs for every state, including the end, after the fragment's fields have already
        // been updated.
        this.owner.onPlayerStateChanged(playbackState);
    }

    @Override
    public final void onError(Exception exception) {
        this.owner.updatePosition(this.owner.mediaPlayer.getCurrentPosition());
        this.owner.updateDuration(this.owner.mediaPlayer.getDuration());
        this.owner.isPlaying = this.owner.mediaPlayer.getPlayerControl().isPlaying();
        // An error always leaves the owner marked as not playing, whatever the control reported on
        // the line above, and then play_error is posted.
        this.owner.isPlaying = false;
        AppUtils.postEvent("play_error");
    }
}
