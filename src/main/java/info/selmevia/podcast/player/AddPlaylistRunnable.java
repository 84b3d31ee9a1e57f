/*
 * Runnable that broadcasts the "add_playlist" change through AppUtils.notifyChange each time it
 * runs.
 */
package info.selmevia.podcast.player;

final class AddPlaylistRunnable implements Runnable
{

	public void run() {
		AppUtils.notifyChange("add_playlist");
	}

}
