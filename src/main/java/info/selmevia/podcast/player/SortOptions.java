/*
 * Plain holder of five int settings, each starting at zero.
 */
package info.selmevia.podcast.player;

public final class SortOptions
{
  int orderBy = 0;
  int orderDirection = 0;
  int filterMode = 0;
  int displayMode = 0;
  int sortGroup = 0;
}
