/*
 * Confirm handler for the DetailActivity unsubscribe dialog: pressing OK calls unsubscribe on the
 * activity held by the owning DetailSubscribeListener.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

//Class: ActivityUnsubscribeListener
final class ActivityUnsubscribeListener implements
		DialogInterface.OnClickListener {

	private DetailSubscribeListener owner;

	ActivityUnsubscribeListener(DetailSubscribeListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.unsubscribe();
	}
}
