package info.selmevia.podcast.player;

/**
 * Name and summary with sort settings; every field starts empty or zero.
 */
public final class ItemInfo {
	public String name = "";
	public String summary = "";
	public int sortOrder = 0;
	public int sortType = 0;
}
