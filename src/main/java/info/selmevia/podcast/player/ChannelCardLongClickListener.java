/*
 * On a long press of a channel card, reads the Channel tagged on its more button and asks the
 * fragment to show the channel menu, anchored to the card.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ChannelCardLongClickListener implements View.OnLongClickListener {
    private SubscriptionGridAdapter adapter;

    ChannelCardLongClickListener(SubscriptionGridAdapter subscriptionGridAdapter) {
        this.adapter = subscriptionGridAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        try {
            Channel channel = (Channel) view.findViewById(R.id.btnMore).getTag();
            if (channel != null) {
                this.adapter.fragment.showChannelMenu(this.adapter.context, channel, view);
            }
        } catch (NumberFormatException exc) {
            exc.printStackTrace();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
