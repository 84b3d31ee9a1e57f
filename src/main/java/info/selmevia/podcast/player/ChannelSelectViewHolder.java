/*
 * Caches the row's checkbox, found once by R.id.chk, so recycled rows skip findViewById.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.CheckBox;

final class ChannelSelectViewHolder {
    public CheckBox checkBox;

    public ChannelSelectViewHolder(View view) {
        this.checkBox = (CheckBox) view.findViewById(R.id.chk);
    }
}
