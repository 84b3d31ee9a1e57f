/*
 * Cancel handler for the DetailActivity unsubscribe confirmation: it closes the loading dialog
 * that DetailSubscribeListener opened, if any, and leaves the subscription unchanged.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

//Class: ActivityCancelListener
final class ActivityCancelListener implements DialogInterface.OnClickListener {

	private DetailSubscribeListener owner;

	ActivityCancelListener(DetailSubscribeListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.activity.progressDialog != null) {
			owner.activity.progressDialog.dismiss();
		}
	}
}
