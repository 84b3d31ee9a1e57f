package info.selmevia.media;

import android.content.Context;
import android.net.Uri;

/**
 * SmoothStreaming manifest URL, handed to MediaPlayer as is; a manifest it cannot play ends in
 * onError.
 */
public class SmoothStreamingRendererBuilder extends ExtractorRendererBuilder {
    public SmoothStreamingRendererBuilder(Context context, String userAgent, String url,
                                          SmoothStreamingDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url), null);
    }
}
