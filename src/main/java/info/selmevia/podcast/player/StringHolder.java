/*
 * Mutable holder for one string; text starts non-null.
 */
package info.selmevia.podcast.player;

public class StringHolder {
    public String text;
    public StringHolder() {
        text = "";
    }
}
