/*
 * Forwards a tap on a channel row's more button to the fragment's onChannelMenuClick, passing the
 * button, whose tag holds the Channel.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ChannelMoreClickListener implements View.OnClickListener {
    private SubscriptionGridAdapter adapter;

    ChannelMoreClickListener(SubscriptionGridAdapter subscriptionGridAdapter) {
        this.adapter = subscriptionGridAdapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.fragment.onChannelMenuClick(view);
    }
}
