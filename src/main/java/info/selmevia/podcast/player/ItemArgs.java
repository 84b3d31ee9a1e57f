/*
 * Mutable holder of a key plus an optional title or number; each constructor sets the key and at
 * most one other field, leaving the rest null or 0.
 */
package info.selmevia.podcast.player;

public final class ItemArgs
{
	public String key;
	public String title;
	public int number;
	
	public ItemArgs(String key)
	{
		this.key = key;
	}
	
	public ItemArgs(String key, int number)
	{
		this.key = key;
		this.number = number;
	}
	
	public ItemArgs(String key, String title)
	{
		this.key = key;
		this.title = title;
	}
}
