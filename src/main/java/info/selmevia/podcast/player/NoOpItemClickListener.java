/*
 * Item-click listener that ignores every click; the host fragment passed to the constructor is not
 * kept.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    NoOpItemClickListener(ChannelPreviewFragment host) {
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        //no-op
    }
}
