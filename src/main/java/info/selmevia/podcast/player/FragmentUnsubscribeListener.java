/*
 * Confirm handler for DetailFragment's unsubscribe dialog: OK runs DetailFragment.unsubscribe,
 * which deletes the channel, dismisses the dialog and refreshes the button.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

//Class: FragmentUnsubscribeListener
final class FragmentUnsubscribeListener implements
		DialogInterface.OnClickListener {

	private FragmentSubscribeListener owner;

	FragmentUnsubscribeListener(FragmentSubscribeListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.fragment.unsubscribe();
	}

}
