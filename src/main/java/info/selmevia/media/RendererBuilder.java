package info.selmevia.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Opens one media item on the MediaPlayer that Player prepares.
 */
public interface RendererBuilder {
    void setDataSource(MediaPlayer player) throws IOException;
}
