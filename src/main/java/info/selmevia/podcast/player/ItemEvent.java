/*
 * Plain mutable holder: key and title default to null and number to 0.
 */
package info.selmevia.podcast.player;

/**
 * EventBus event forwarded by MainActivity to the background service as a message.
 */
public final class ItemEvent {
	public String key;
	public String title;
	public int number;
}
