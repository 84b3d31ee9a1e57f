/*
 * Writes every buffering update into a static BGService field, so only the last reported percent,
 * 0 to 100, is kept.
 */
package info.selmevia.podcast.player;

import android.media.MediaPlayer;

/**
 * Keeps the stream's buffered percent for the notification's secondary progress.
 */
final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        BGService.secondaryProgress = percent;
    }
}
