/*
 * Confirm handler for NewDetailActivity: it starts NewDetailSubscribeTask with the activity's feed
 * URL, sets BGService.skipFlag, and refreshes the detail fragment's subscribe button.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class DetailSubscribeConfirmListener implements DialogInterface.OnClickListener
{
	private NewDetailActivity activity;
	
	DetailSubscribeConfirmListener(NewDetailActivity a)
	{
		this.activity = a;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		// Starts parsing the feed in the background, then updates the subscribe button straight
		// away without waiting for the parse.
		String strURL = activity.getFeedUrl();
		new NewDetailSubscribeTask(activity).execute(new String[]{strURL});
		
		BGService.skipFlag = true;
		
		// The cast requires pagerAdapter.detailFragment to be a DetailFragment; any other type
		// throws ClassCastException.
		DetailFragment df = (DetailFragment)activity.pagerAdapter.detailFragment;
		df.updateSubscribeButton();
	}
}
