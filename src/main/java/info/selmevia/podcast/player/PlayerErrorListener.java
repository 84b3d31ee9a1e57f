/*
 * Handles MediaPlayer errors by saving the player's position, duration and playing flag into
 * BGService, marking playback stopped, refreshing the notification, stopping the progress timer
 * and sending "play_error".
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.media.MediaPlayer;

final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    private Context context;

    PlayerErrorListener(Context context) {
        this.context = context;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        BGService.currentPosition = BGService.mediaPlayer.getCurrentPosition();
        BGService.duration = BGService.mediaPlayer.getDuration();
        BGService.isPlayingFlag = BGService.mediaPlayer.isPlaying();
        BGService.isRunning = false;
        BGService.showPlayerNotification(this.context);
        BGService.progressTimer.stop();
        AppUtils.sendEvent("play_error");
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // completion listener as well.
        return false;
    }
}
