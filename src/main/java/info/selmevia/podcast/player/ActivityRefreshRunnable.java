/*
 * Runnable that asks the activity to reload its content, and does nothing when the activity is
 * null or already finishing.
 */
package info.selmevia.podcast.player;

final class ActivityRefreshRunnable implements Runnable {

	private MainActivity activity;

	ActivityRefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}

		this.activity.reloadContent();
	}
}
