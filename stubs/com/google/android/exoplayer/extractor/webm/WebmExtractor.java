// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.webm.WebmExtractor (library not served):
// marks WebM content; the platform player parses it.
package com.google.android.exoplayer.extractor.webm;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * No members, unlike ExoPlayer's WebmExtractor.
 */
public final class WebmExtractor implements Extractor {
}
