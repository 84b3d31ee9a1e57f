package info.selmevia.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * HLS playlist URL; MediaPlayer plays it directly.
 */
public class HlsRendererBuilder extends ExtractorRendererBuilder {
    public HlsRendererBuilder(Context context, String userAgent, String url, AudioCapabilities audioCapabilities) {
        super(context, userAgent, Uri.parse(url), null);
    }
}
