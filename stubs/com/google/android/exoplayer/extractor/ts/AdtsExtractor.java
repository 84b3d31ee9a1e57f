// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.ts.AdtsExtractor (library not served):
// marks ADTS AAC content; the platform player parses it.
package com.google.android.exoplayer.extractor.ts;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * No members, unlike ExoPlayer's AdtsExtractor.
 */
public final class AdtsExtractor implements Extractor {
}
