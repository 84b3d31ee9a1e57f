/*
 * Shows a short toast saying whether the player activity is playing a stream or a local file,
 * choosing the string by isStreamPlaying.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.Toast;

final class PlayingInfoClickListener implements View.OnClickListener {
    private AudioPlayerActivity activity;

    PlayingInfoClickListener(AudioPlayerActivity audioPlayerActivity) {
        this.activity = audioPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.isStreamPlaying()) {
            Toast.makeText(this.activity.context, this.activity.context.getString(R.string.playing_stream), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity.context, this.activity.context.getString(R.string.playing_local_file), Toast.LENGTH_SHORT).show();
        }
    }
}
