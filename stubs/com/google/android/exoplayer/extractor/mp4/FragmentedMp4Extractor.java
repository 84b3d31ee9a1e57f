// Stand-in for ExoPlayer 1.x com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor (library not served):
// marks fragmented MP4 content; the platform player parses it.
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * No members, unlike ExoPlayer's FragmentedMp4Extractor.
 */
public final class FragmentedMp4Extractor implements Extractor {
}
