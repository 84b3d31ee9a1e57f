/*
 * Any object that can report a number of pages through getCount.
 */
package info.selmevia.podcast.player;

public interface PageCountSource 
{
	int getCount();
}
