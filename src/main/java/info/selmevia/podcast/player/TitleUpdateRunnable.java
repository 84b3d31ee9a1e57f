/*
 * Sets the activity title to the name of the tab at the given position, and does nothing when the
 * activity's context is null. The mapping depends on AppPrefs.showRecommendationTab: when it is
 * set, the explore tab comes first and the other tabs shift by one.
 */
package info.selmevia.podcast.player;

final class TitleUpdateRunnable implements Runnable {

	private MainActivity activity;
	private int position;

	TitleUpdateRunnable(MainActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public final void run() {
		if (this.activity.context == null) {
			return;
		}

		// Without the explore tab: 0 gives subscription, 1 update and 2 playlist, and any other
		// position, such as 3, falls back to app_name.
		if (!AppPrefs.showRecommendationTab) {
			if (this.position == 0) {
				this.activity.setTitle(this.activity.context
						.getString(R.string.subscription));
			} else if (this.position == 1) {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.update));
			} else if (this.position == 2) {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.playlist));
			} else {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.app_name));
			}
        }
		else {
            // With the explore tab, position 2 reads update rather than playlist, and 4 or more
            // falls back to app_name.
            if (this.position == 0) {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.explore));
            }
            else if (this.position == 1) {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.subscription));
            }
            else if (this.position == 2) {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.update));
            }
            else if (this.position == 3) {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.playlist));
            } else {
                this.activity.setTitle(this.activity.context
                        .getString(R.string.app_name));
            }
        }
	}
}
