/*
 * Mutable value holder with public fields; name starts as an empty string rather than null.
 */
package info.selmevia.podcast.player;

/**
 * A podcast directory category read from an asset list: its id and display name.
 */
public final class CategoryItem {
	public int id;
	public String name = "";
}
