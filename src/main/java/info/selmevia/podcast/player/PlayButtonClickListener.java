/*
 * Click listener that runs the PlayProgressButton's callback if one is set, reading the field at
 * click time so a later assignment takes effect.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class PlayButtonClickListener implements View.OnClickListener
{
	private PlayProgressButton button;
	
	PlayButtonClickListener(PlayProgressButton b)
	{
		this.button = b;
	}

	public void onClick(View v) 
	{
		if(button.callback != null)
		{
			button.callback.execute();
		}
	}
}
