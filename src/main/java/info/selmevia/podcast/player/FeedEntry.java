/*
 * Plain holder for one feed's title, link, image, author and selection flag.
 */
package info.selmevia.podcast.player;

public final class FeedEntry {
    String title;
    String link;
    String imageUrl;
    String author;
    boolean checked = false;
}
