/*
 * Pairs a parsed DOM document, initially null, with lastModified, initially -1.
 */
package info.selmevia.podcast.player;

import org.w3c.dom.Document;

public final class FeedDocument {
    public Document document = null;
    public long lastModified = -1;
}
