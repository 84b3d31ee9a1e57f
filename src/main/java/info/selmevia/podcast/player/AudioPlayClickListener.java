/*
 * Click handler that toggles main playback through BGService, using the context of the
 * AudioPlayerActivity it was built with.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class AudioPlayClickListener
    implements android.view.View.OnClickListener
{
    private AudioPlayerActivity activity;

    AudioPlayClickListener(AudioPlayerActivity audioplayeractivity)
    {
        activity = audioplayeractivity;
    }

    public final void onClick(View view)
    {
        BGService.toggleMainPlayback(activity.context);
    }
}
