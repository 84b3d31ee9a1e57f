package info.selmevia.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * DASH manifest URL, handed to MediaPlayer as is; a manifest it cannot play ends in onError.
 */
public class DashRendererBuilder extends ExtractorRendererBuilder {
    public DashRendererBuilder(Context context, String userAgent, String url, DashDrmCallback drmCallback,
                               AudioCapabilities audioCapabilities) {
        super(context, userAgent, Uri.parse(url), null);
    }
}
