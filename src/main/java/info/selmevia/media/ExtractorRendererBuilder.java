package info.selmevia.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer.extractor.Extractor;

import java.io.IOException;
import java.util.Collections;

/**
 * Opens a file or http URI with the given user agent. The extractor is not kept: MediaPlayer
 * detects the container itself.
 */
public class ExtractorRendererBuilder implements RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, Extractor extractor) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void setDataSource(MediaPlayer player) throws IOException {
        player.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
    }
}
