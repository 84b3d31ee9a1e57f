/*
 * Sends each item of a channel's popup menu to its action, using the Channel and Context captured
 * at construction. The actions are unsubscribe confirmation, channel settings, a detail screen,
 * category choice, mute and unmute. The return value tells the popup whether the item was handled,
 * and both unknown ids and exceptions thrown by an action return false.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class ChannelMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private Context context;
    private Channel channel;
    private SubscriptionFragment fragment;

    ChannelMenuClickListener(SubscriptionFragment subscriptionFragment, Context context, Channel channel) {
        this.fragment = subscriptionFragment;
        this.context = context;
        this.channel = channel;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = true;
        try {
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    SubscriptionFragment subscriptionFragment = this.fragment;
                    Context context = this.context;
                    Channel channel = this.channel;
                    subscriptionFragment.confirmUnsubscribe(context, channel);
                    break;
                case R.id.action_channel_advanced_setting:
                    ChannelFragment.showChannelSettings(this.context, this.channel);
                    break;
                case R.id.action_info: {
                    // Opens the channel details, looked up by its feed URL
                    Intent intent = new Intent();
                    intent.setClass(this.context, DetailActivity.class);
                    intent.putExtra("feedJson", "");
                    intent.putExtra("feedUrl", this.channel.url);
                    // The fragment, not the stored context, starts the detail activity.
                    this.fragment.startActivity(intent);
                    break;
                }
                case R.id.action_custom_category:
                    this.fragment.showCategoryDialog(this.channel);
                    break;
                case R.id.action_mute:
                    // Mute and unmute are static fragment helpers, so they take the context and
                    // the channel instead of the fragment instance.
                    SubscriptionFragment.muteChannel(this.context, this.channel);
                    break;
                case R.id.action_unmute:
                    SubscriptionFragment.unmuteChannel(this.context, this.channel);
                    break;
                default:
                    handled = false;
                    break;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            handled = false;
        }
        return handled;
    }
}
