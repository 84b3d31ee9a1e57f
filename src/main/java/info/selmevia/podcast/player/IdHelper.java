package info.selmevia.podcast.player;

import java.util.Hashtable;

public final class IdHelper {

    static {
        new Hashtable<>();
    }

    /**
     * Static wrapper that returns what AppUtils.lookupId gives for id.
     */
    public static int resolve(int id) {
        return AppUtils.lookupId(id);
    }
}
