/*
 * Click handler of the player's play-mode button. It toggles the background service's repeat mode
 * and then refreshes the button icon to match.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class PlaybackClickListener implements View.OnClickListener {
    private AudioPlayerActivity activity;

    PlaybackClickListener(AudioPlayerActivity activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        BGService.toggleRepeatMode(activity.context);
        activity.updatePlayModeIcon();
    }
}
