// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.audio.AudioCapabilitiesReceiver (library
// not served): follows the HDMI audio plug broadcast and reports changed AudioCapabilities.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private AudioCapabilities audioCapabilities;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // ExoPlayer skips the initial sticky broadcast through isInitialStickyBroadcast, but
            // this does not. The equals test against the value that register stored keeps that
            // replay from reaching the listener.
            AudioCapabilities capabilities = fromIntent(intent);
            if (!capabilities.equals(audioCapabilities)) {
                audioCapabilities = capabilities;
                listener.onAudioCapabilitiesChanged(capabilities);
            }
        }
    };

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public AudioCapabilities register() {
        audioCapabilities = fromIntent(context.registerReceiver(receiver,
                new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)));
        return audioCapabilities;
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    // Without a plugged HDMI sink (or its sticky intent) the output is stereo 16-bit PCM.
    private static AudioCapabilities fromIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        return new AudioCapabilities(encodings == null ? new int[] {AudioFormat.ENCODING_PCM_16BIT} : encodings,
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
    }
}
