/*
 * Rebuilds the shared ExoPlayer in BGService when the device's audio output capabilities change,
 * and only brings the player to the foreground when they stay the same.
 */
package info.selmevia.podcast.player;

import android.content.Context;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;

final class AudioCapsChangeListener implements AudioCapabilitiesReceiver.Listener {
    private Context context;

    AudioCapsChangeListener(Context context) {
        this.context = context;
    }
    public final void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Same capabilities with a live player: the player is only set to the foreground and
        // nothing is rebuilt.
        if (BGService.exoPlayer != null && audioCapabilities.equals(BGService.audioCapabilities)) {
            if (BGService.exoPlayer != null) {
                BGService.exoPlayer.setBackgrounded(false);
                return;
            }
            return;
        }
        // Stored even when no player exists, so the value is in place for a player created later.
        BGService.audioCapabilities = audioCapabilities;
        if (BGService.exoPlayer != null) {
            BGService.releaseExoPlayer();
            BGService.prepareExoPlayer(this.context);
        }
    }
}
