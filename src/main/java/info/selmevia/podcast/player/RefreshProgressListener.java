/*
 * Single-method callback that reports refresh progress through onProgress.
 */
package info.selmevia.podcast.player;

/**
 * Receives the progress of a feed refresh, in percent from 0 to 100.
 */
public interface RefreshProgressListener
{

    public abstract void onProgress(int progress);
}
