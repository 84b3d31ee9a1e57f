/*
 * Dialog button listener whose click handler takes no action and which keeps no reference to the
 * activity it is given.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DetailCancelListener implements DialogInterface.OnClickListener
{
	DetailCancelListener(NewDetailActivity a)
	{
		
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		
	}
}
