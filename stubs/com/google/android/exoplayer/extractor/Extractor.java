// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.Extractor (library not served):
// marks the container format picked for a media file; the platform player parses it.
package com.google.android.exoplayer.extractor;

/**
 * No methods, unlike ExoPlayer's Extractor, through which it reads and parses input.
 */
public interface Extractor {
}
