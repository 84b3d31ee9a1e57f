// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.audio.AudioCapabilities (library not
// served): the audio encodings and channel count the output supports, compared by value.
package com.google.android.exoplayer.audio;

import java.util.Arrays;

/**
 * Unlike ExoPlayer's class, this has no supportsEncoding or getMaxChannelCount, so the values can
 * only be compared.
 */
public final class AudioCapabilities {
    private final int[] supportedEncodings;
    private final int maxChannelCount;

    public AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings.clone();
        Arrays.sort(this.supportedEncodings);
        this.maxChannelCount = maxChannelCount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities
                && maxChannelCount == ((AudioCapabilities) other).maxChannelCount
                && Arrays.equals(supportedEncodings, ((AudioCapabilities) other).supportedEncodings);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(supportedEncodings) + maxChannelCount;
    }
}
