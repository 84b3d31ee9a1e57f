/*
 * Event holding one public, mutable name field, which is set once by the constructor.
 */
package info.selmevia.podcast.player;

public final class FileEvent {
    public String name;

    /**
     * Only the name is kept. homeUrl, fileName and isDirectory are not stored.
     */
    public FileEvent(String name, String homeUrl, String fileName, boolean isDirectory) {
        this.name = name;
    }
}
