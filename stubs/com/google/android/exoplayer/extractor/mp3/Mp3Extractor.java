// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.mp3.Mp3Extractor (library not served):
// marks MP3 content; the platform player parses it.
package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * No members, unlike ExoPlayer's Mp3Extractor.
 */
public final class Mp3Extractor implements Extractor {
}
