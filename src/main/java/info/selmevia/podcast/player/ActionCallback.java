/*
 * Callback with a single action that takes no arguments and returns nothing.
 */
package info.selmevia.podcast.player;

public interface ActionCallback 
{
	void execute();
}
