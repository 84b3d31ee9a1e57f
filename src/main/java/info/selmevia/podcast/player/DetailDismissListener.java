/*
 * Dialog button listener that closes the detail activity's progressDialog on click; the null check
 * lets a click before that dialog exists pass without failing.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DetailDismissListener implements DialogInterface.OnClickListener
{
	private NewDetailActivity activity;
	
	DetailDismissListener(NewDetailActivity a)
	{
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		if(activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
		}
	}
}
