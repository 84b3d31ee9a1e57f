/*
 * Mutable pairing of a list index with a label, both package-private.
 */
package info.selmevia.podcast.player;

public final class ChannelIconRequest {
    /**
     * Starts at index -1, which is outside any list position, with an empty label.
     */
    int index = -1;
    String label = "";
}
