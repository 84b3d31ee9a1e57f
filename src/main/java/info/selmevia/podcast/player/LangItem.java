/*
 * One language row: code and name start empty, count at zero.
 */
package info.selmevia.podcast.player;

public final class LangItem {
    public String code = "";
    public String name = "";
    public int count = 0;
}
