// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.ts.TsExtractor (library not
// served): marks MPEG-TS content; the platform player parses it.
package com.google.android.exoplayer.extractor.ts;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.Extractor;

public final class TsExtractor implements Extractor {
    /**
     * Both arguments are ignored here, while ExoPlayer's TsExtractor keeps them.
     */
    public TsExtractor(long firstSampleTimestampUs, AudioCapabilities audioCapabilities) {
    }
}
