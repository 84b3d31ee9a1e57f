/*
 * Handles a tap on a channel card. It reads the Channel tagged on the card's more button and
 * passes it to DelayedChannelOpenRunnable, which AppUtils.runDelayed schedules with a delay
 * argument of 150.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ChannelCardClickListener implements View.OnClickListener {
    final SubscriptionGridAdapter adapter;

    ChannelCardClickListener(SubscriptionGridAdapter subscriptionGridAdapter) {
        this.adapter = subscriptionGridAdapter;
    }

    @Override
    public final void onClick(View view) {
        Channel channel = (Channel) view.findViewById(R.id.btnMore).getTag();
        AppUtils.runDelayed(this.adapter.fragment.getActivity(), 150, new DelayedChannelOpenRunnable(this, channel));
    }
}
