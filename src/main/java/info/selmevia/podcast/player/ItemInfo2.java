package info.selmevia.podcast.player;

public final class ItemInfo2 {
    public String name;

    /**
     * Only the name is kept. homeUrl, fileName and isDirectory are not stored.
     */
    public ItemInfo2(String name, String homeUrl, String fileName, boolean isDirectory) {
        this.name = name;
    }
}
