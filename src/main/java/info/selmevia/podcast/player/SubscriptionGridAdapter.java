/*
 * Binds the subscription fragment's channels list to a sticky-header grid, one card per channel,
 * with optional category headers. getHeaderId groups rows by each channel's custom category when
 * AppPrefs.subscriptionByCategory is on. getHeaderView labels each group from the fragment's
 * categoryNames and falls back to default_cat_name. Each card shows the cleaned title and author,
 * a mute icon, a newCount badge and a Glide thumbnail. Each card also gets click, more and
 * long-press listeners, all of which find the Channel through view tags. The adapter reads
 * fragment.channels directly on every call, so it always reflects the fragment's current list.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

final class SubscriptionGridAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter<Channel> {
    final SubscriptionFragment fragment;
    Context context;
    private int headerLayoutId;
    private int rowLayoutId;

    public SubscriptionGridAdapter(SubscriptionFragment subscriptionFragment, Context context, int headerResId, int rowResId) {
        // The header and row layouts are fixed. fragment.channels goes to the superclass and is
        // also read directly by getCount, getView and getHeaderId.
        super(context, subscriptionFragment.channels, R.layout.subscription_header_row, R.layout.subscription_list_row);
        this.fragment = subscriptionFragment;
        this.context = context;
        this.headerLayoutId = R.layout.subscription_header_row;
        this.rowLayoutId = R.layout.subscription_list_row;
    }

    @Override
    public final View getHeaderView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(this.headerLayoutId, viewGroup, false);
        }
        long headerId = getHeaderId(i);
        TextView textView = (TextView) view.findViewById(R.id.tvHeader);
        // The header id is narrowed to int both for the tag and for the categoryNames lookup.
        textView.setTag(Integer.valueOf((int) headerId));
        textView.setText(this.fragment.categoryNames.containsKey(Integer.valueOf((int) headerId)) ? this.fragment.categoryNames.get(Integer.valueOf((int) headerId)) : this.context.getString(R.string.default_cat_name));
        // When grouping is off, getHeaderId returns 0 for every row, and the single header is
        // hidden with GONE.
        if (AppPrefs.subscriptionByCategory) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return this.fragment.channels == null ? 0 : this.fragment.channels.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        SubscriptionViewHolder subscriptionViewHolder;
        if (view == null) {
            view = View.inflate(this.context, this.rowLayoutId, null);
            subscriptionViewHolder = new SubscriptionViewHolder(view);
            view.setTag(subscriptionViewHolder);
        } else {
            subscriptionViewHolder = (SubscriptionViewHolder) view.getTag();
        }
        Channel channel = this.fragment.channels.get(i);
        // Assumes title and author are non-null; both are trimmed before AppUtils.cleanText.
        String name = channel.title.trim();
        String artist = channel.author.trim();
        String displayName = AppUtils.cleanText(this.context, name);
        String displayArtist = AppUtils.cleanText(this.context, artist);
        // The image string is kept in the holder's inherited text field and used below both for
        // the Glide URL and for the cache call.
        subscriptionViewHolder.text = channel.image;
        subscriptionViewHolder.artistView.setText(displayArtist);
        subscriptionViewHolder.imageView.setAdjustViewBounds(true);
        // The same Channel is tagged on the more button and the title area. The card listeners
        // look up btnMore inside the tapped card to read it, and the title and more listeners pass
        // these views to onChannelMenuClick.
        subscriptionViewHolder.moreButton.setTag(channel);
        subscriptionViewHolder.titleHolder.setTag(channel);
        subscriptionViewHolder.nameView.setText(displayName);
        // A disableNum of 1 marks the channel muted, the same value ChannelSelectAdapter shows as
        // unchecked.
        if (channel.disableNum == 1) {
            subscriptionViewHolder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            subscriptionViewHolder.muteIcon.setVisibility(View.GONE);
        }
        // A count of zero hides the badge; any other value, such as 5, is shown as its text.
        if (channel.newCount == 0) {
            subscriptionViewHolder.counterView.setVisibility(View.GONE);
        } else {
            subscriptionViewHolder.counterView.setText(String.valueOf(channel.newCount));
            subscriptionViewHolder.counterView.setVisibility(View.VISIBLE);
        }
        // New listener objects are created on every bind, and each holds this adapter.
        subscriptionViewHolder.titleHolder.setOnClickListener(new ChannelClickListener(this));
        subscriptionViewHolder.moreButton.setOnClickListener(new ChannelMoreClickListener(this));
        subscriptionViewHolder.cardView.setOnClickListener(new ChannelCardClickListener(this));
        subscriptionViewHolder.cardView.setOnLongClickListener(new ChannelCardLongClickListener(this));
        if (subscriptionViewHolder.text.equals("")) {
            subscriptionViewHolder.text = "";
        }
        String imageUrl = AppUtils.toImageUrl(subscriptionViewHolder.text);
        // The thumbnail is resized to BGService.thumbSize on both sides, and channel_default_small
        // is shown while it loads and on error.
        Glide.with(this.context).load(imageUrl).override(BGService.thumbSize, BGService.thumbSize).placeholder(R.drawable.channel_default_small).error(R.drawable.channel_default_small).into(subscriptionViewHolder.imageView);
        AppUtils.cacheImage(this.fragment.getActivity(), subscriptionViewHolder.text);
        return view;
    }

    @Override
    public final long getHeaderId(int i) {
        if (!AppPrefs.subscriptionByCategory) {
            return 0L;
        }
        // For example, a channel with customcatIdfk 7 reports header 7, and its label comes from
        // categoryNames key 7.
        Channel channel = this.fragment.channels.get(i);
        // Channels without a category are grouped under category 1
        return channel.customcatIdfk == -1L ? 1L : channel.customcatIdfk;
    }
}
