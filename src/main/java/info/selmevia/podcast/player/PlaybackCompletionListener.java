/*
 * Handles the end of a track in BGService's MediaPlayer. It copies the final position, duration
 * and playing flag into BGService, marks playback stopped, refreshes the notification and stops
 * the progress timer. It then rewinds, turns the equalizer off, sends "play_complete" and asks
 * BGService to play the next playlist entry after the finished URL.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private Context context;

    PlaybackCompletionListener(Context context) {
        this.context = context;
    }

    public final void onCompletion(MediaPlayer mp) {
        // Position and duration are read before seekTo(0), so the saved values describe the end of
        // the finished track.
        BGService.currentPosition = BGService.mediaPlayer.getCurrentPosition();
        BGService.duration = BGService.mediaPlayer.getDuration();
        BGService.isPlayingFlag = BGService.mediaPlayer.isPlaying();
        BGService.isRunning = false;
        BGService.showPlayerNotification(this.context);
        BGService.progressTimer.stop();
        mp.seekTo(0);
        if (BGService.equalizer != null) {
            BGService.equalizer.setEnabled(false);
        }
        AppUtils.sendEvent("play_complete");
        // Passed the URL that just finished, a 0 and true; what playNextFromPlaylist does with
        // these is up to that method.
        BGService.playNextFromPlaylist(this.context, BGService.currentUrl, 0, true);
    }
}
