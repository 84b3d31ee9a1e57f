/*
 * Confirm handler of the unsubscribe dialog. It removes the channel, its downloaded episode files
 * and its database rows through SubscriptionFragment.deleteChannel, using the context and channel
 * captured when the dialog was built.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;

final class UnsubscribeOkListener implements DialogInterface.OnClickListener {
    private Context context;
    private Channel channel;
    UnsubscribeOkListener(SubscriptionFragment subscriptionFragment,
                          Context context, Channel channel){
        this.context = context;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        SubscriptionFragment.deleteChannel(context, channel);
    }
}
