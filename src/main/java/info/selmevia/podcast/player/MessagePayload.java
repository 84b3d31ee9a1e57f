/*
 * Plain holder whose public fields start as null strings and a 0 number until a caller sets them.
 */
package info.selmevia.podcast.player;

/**
 * Object of a what=0 message for the activity: a title, key and number in, a text and link out.
 */
public final class MessagePayload {
	public String title;
	public String key;
	public String text;
	public String url;
	public int number;
}
