/*
 * OK-button handler of the category dialog. It passes the dialog itself to the fragment, which
 * reads the checked row from the dialog's list and assigns that category to the channel.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class ChannelCategoryClickListener implements
        DialogInterface.OnClickListener {
    private SubscriptionFragment fragment;
    private Channel channel;
    
    ChannelCategoryClickListener(SubscriptionFragment fragment, Channel channel){
        this.fragment = fragment;
        this.channel = channel;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.updateChannelCategory(dialog, channel);
    }
}
