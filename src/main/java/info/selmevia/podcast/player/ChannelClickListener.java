/*
 * Forwards a tap on a channel row's title area to the fragment's onChannelMenuClick, passing the
 * tapped view, whose tag holds the Channel.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ChannelClickListener implements View.OnClickListener {
    private SubscriptionGridAdapter adapter;

    ChannelClickListener(SubscriptionGridAdapter subscriptionGridAdapter) {
        this.adapter = subscriptionGridAdapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.fragment.onChannelMenuClick(view);
    }
}
