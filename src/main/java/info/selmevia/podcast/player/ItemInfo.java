package info.selmevia.podcast.player;

/**
 * A row of the add-channel grid: name, summary, icon drawable and sticky header id; every field
 * starts empty or zero.
 */
public final class ItemInfo {
	public String name = "";
	public String summary = "";
	public int iconResId = 0;
	public int headerId = 0;
}
