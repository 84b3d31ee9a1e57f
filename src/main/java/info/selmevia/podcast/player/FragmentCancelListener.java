/*
 * Cancel handler for DetailFragment's unsubscribe confirmation: it closes the loading dialog that
 * FragmentSubscribeListener opened, if any, and leaves the subscription unchanged.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

//Class: FragmentCancelListener
final class FragmentCancelListener implements DialogInterface.OnClickListener {

	private FragmentSubscribeListener owner;

	FragmentCancelListener(FragmentSubscribeListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.fragment.progressDialog != null) {
			owner.fragment.progressDialog.dismiss();
		}
	}

}
