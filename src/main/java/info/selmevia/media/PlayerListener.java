package info.selmevia.media;

/**
 * Player state and error callbacks; states are the Player.STATE_* numbers.
 */
public interface PlayerListener {
    void onStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
}
