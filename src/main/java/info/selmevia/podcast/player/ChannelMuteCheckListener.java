/*
 * Writes the new state of a channel checkbox to PodcastDatabase and copies it onto the Channel
 * tagged on the checkbox.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.CheckBox;

final class ChannelMuteCheckListener implements View.OnClickListener {
    private ChannelSelectAdapter adapter;

    ChannelMuteCheckListener(ChannelSelectAdapter channelSelectAdapter) {
        this.adapter = channelSelectAdapter;
    }

    @Override
    public final void onClick(View view) {
        Channel channel = (Channel) view.getTag();
        if (channel != null) {
            PodcastDatabase podcastDatabase = new PodcastDatabase(this.adapter.context);
            // The click has already toggled the box. Checked enables the channel and sets
            // disableNum to 0, while unchecked disables it and sets disableNum to 1, matching how
            // ChannelSelectAdapter reads the value.
            if (((CheckBox) view).isChecked()) {
                podcastDatabase.enableChannel(channel.id);
                channel.disableNum = 0;
            } else {
                podcastDatabase.disableChannel(channel.id);
                channel.disableNum = 1;
            }
            podcastDatabase.close();
            // The event is sent only after the write and the close, and only when a channel was
            // tagged.
            AppUtils.sendEvent("mute_setting_change_require_db_load");
        }
    }
}
