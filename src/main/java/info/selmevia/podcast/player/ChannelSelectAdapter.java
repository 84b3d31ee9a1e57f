/*
 * Lists the ChannelSelectView's channels as checkboxes, one row per channel, each checked unless
 * its disableNum is 1. Rows are recycled through a ChannelSelectViewHolder stored as the row's
 * tag. Every bind retags the checkbox with its Channel and attaches a ChannelMuteCheckListener,
 * which saves changes.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class ChannelSelectAdapter extends ArrayAdapter<Channel> {
    Context context;
    private ChannelSelectView view;
    private int rowLayoutId;

    public ChannelSelectAdapter(ChannelSelectView channelSelectView, Context context, int resource) {
        // The superclass gets the view's channels list, and getView and getCount also read that
        // same list through the view.
        super(context, R.layout.update_select_channel_mc_row, channelSelectView.channels);
        this.view = channelSelectView;
        this.context = context;
        this.rowLayoutId = R.layout.update_select_channel_mc_row;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ChannelSelectViewHolder channelSelectViewHolder;
        if (view == null) {
            view = View.inflate(getContext(), this.rowLayoutId, null);
            channelSelectViewHolder = new ChannelSelectViewHolder(view);
            view.setTag(channelSelectViewHolder);
        } else {
            channelSelectViewHolder = (ChannelSelectViewHolder) view.getTag();
        }
        Channel channel = this.view.channels.get(i);
        String title = AppUtils.cleanText(this.context, channel.title);
        channelSelectViewHolder.checkBox.setText(title);
        // Checked means the channel is updated, i.e. not muted
        if (channel.disableNum == 1) {
            channelSelectViewHolder.checkBox.setChecked(false);
        } else {
            channelSelectViewHolder.checkBox.setChecked(true);
        }
        // The tag is reset on every bind because a recycled row would otherwise hand the previous
        // channel to the listener.
        channelSelectViewHolder.checkBox.setTag(channel);
        channelSelectViewHolder.checkBox.setOnClickListener(new ChannelMuteCheckListener(this));
        return view;
    }

    @Override
    public final int getCount() {
        // A null channels list counts as empty.
        return this.view.channels == null ? 0 : this.view.channels.size();
    }
}
