/*
 * Dialog button listener that forwards a click on any button to the held detail activity's
 * onConfirm, ignoring the button index.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DetailConfirmListener implements DialogInterface.OnClickListener
{
	private NewDetailActivity activity;
	
	DetailConfirmListener(NewDetailActivity a)
	{
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		activity.onConfirm();
	}
}
