/*
 * Binds episode rows for UpdateFragment's list. getView recycles rows through an EpisodeRowHolder,
 * then fills each row from the episode at that position and its channel. It sets the title and
 * subtitle, the line number, size and duration labels, the read and selection colours, the
 * playback state and percent on the progress button, and the Glide-loaded channel cover. The row
 * draws on three sources of shared state. These are the fragment's colours and channel lookup,
 * static flags such as AppPrefs.showLineNumber and BGService's playing URL, and the adapter's own
 * selectedItems.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;

/**
 * Reads fragment.items directly, so getCount and getView follow changes to that list.
 */
final class UpdateListAdapter extends ArrayAdapter<PodcastTimeFormatter>
{
    /**
     * Source of the items, the channel lookup and the row colours.
     */
    final UpdateFragment fragment;
    Context context;
    private int layoutId;
    /**
     * Positions marked as selected. A position missing from the array reads as false, so rows
     * start unselected.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    public UpdateListAdapter(UpdateFragment _fragment, Context context, int viewTypeId)
    {
        // The layout is always channel_list_row, whatever viewTypeId is passed.
        super(context, R.layout.channel_list_row, _fragment.items);
        this.fragment = _fragment;
        this.context = context;
        this.layoutId = R.layout.channel_list_row;
    }

    @Override
    public final View getView(int position, View view, final ViewGroup parent) {

        EpisodeRowHolder holder;
        // Recycled rows reuse the holder stored in the tag, so each view runs its lookups only
        // once.
        if (view == null) {
            // Inflated with a null parent, so the list does not supply layout params for the row
            // root.
            view = View.inflate(this.getContext(), this.layoutId, null);
            holder = new EpisodeRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (EpisodeRowHolder) view.getTag();
        }

        // Hidden on every bind, so a recycled row never shows the sort handle.
        holder.sortView.setVisibility(View.GONE);
        PodcastTimeFormatter episode = this.fragment.items.get(position);
        // title, description and author are trimmed directly, so each of them must be non-null.
        String title = AppUtils.cleanText(episode.item.title.trim());
        String description = AppUtils.cleanText(episode.item.subtitle.trim());
        String authorFromItem = AppUtils.cleanText(episode.item.author.trim());
        // formattedTitle holds the normalized item subtitle and formattedDescriptionArtist the
        // normalized item author; both feed the subtitle choice below.
        String formattedTitle = AppUtils.normalizeText(description);
        String formattedDescriptionArtist = AppUtils.normalizeText(authorFromItem);
        // Written back on every bind, so pos holds the position from the latest bind of this
        // episode.
        episode.pos = position;
        title = AppUtils.formatText(this.context, title);
        holder.titleView.setText(title);
        if (AppPrefs.showLineNumber) {
            // Numbers start at 1; position 0 shows "1".
            holder.numberView.setText("" + (position + 1));
            holder.numberView.setVisibility(View.VISIBLE);
        } else {
            holder.numberView.setVisibility(View.GONE);
        }

        String itemChannelTitle = "";
        String itemChannelArtist = "";
        // The id is narrowed to int for the lookup, and the result may be null.
        Channel channel = this.fragment.getChannel((int) episode.item.channelIdfk);
        if (channel != null) {
            itemChannelTitle = channel.title;
            itemChannelArtist = channel.author;
        }

        // videoView shows only for a channel whose audioNum is 0; a missing channel hides it.
        if (channel != null && channel.audioNum == 0) {
            holder.videoView.setVisibility(View.VISIBLE);
        } else {
            holder.videoView.setVisibility(View.GONE);
        }

        // The subtitle tries each source in order: item description, then item author, then
        // channel artist (only when item.summary is non-empty), then channel title, else blank.
        if (!formattedTitle.equals("")) {
            description = AppUtils.formatText(this.context, formattedTitle);
            holder.artistView.setText(description);
        } else if (!formattedDescriptionArtist.equals("")) {
            description = AppUtils.formatText(this.context, formattedDescriptionArtist);
            holder.artistView.setText(description);
        } else if (!episode.item.summary.equals("")) {
            description = AppUtils.formatText(this.context, itemChannelArtist);
            holder.artistView.setText(description);
        } else if (!itemChannelTitle.equals("")) {
            description = AppUtils.formatText(this.context, itemChannelTitle);
            holder.artistView.setText(description);
        } else {
            holder.artistView.setText("");
        }

        holder.fileSizeView.setVisibility(View.GONE);
        holder.shadowView.setVisibility(View.GONE);
        long itemSize = AppUtils.getDownloadedSize(episode);
        boolean isItemDownloaded = false;
        // The size is shown only when the downloaded size is positive and at least the value
        // PlaylistHelper.getItemId returns for the link.
        if (itemSize > 0) {
            long itemId = PlaylistHelper.getItemId(episode.item.itemUrl, context);
            if (itemSize >= itemId) {
                holder.fileSizeView.setText(AppUtils.formatFileSize(itemSize));
                holder.fileSizeView.setVisibility(View.VISIBLE);
                holder.shadowView.setVisibility(View.VISIBLE);
                isItemDownloaded = true;
            }
        }

        holder.progressButton.setDownloaded(isItemDownloaded);
        // Playback state and URL are read once per bind, so a playing change shows in this row
        // only when it is bound again.
        boolean isServiceRunning = BGService.isPlaying();
        String currentUrl = BGService.currentUrl;
        String itemLink = episode.item.itemUrl;
        // While a local file plays, the link is converted before it is compared with currentUrl.
        if (BGService.isLocalFile) {
            itemLink = AppUtils.convertUrl(itemLink);
        }

        // The description variable is reused here for the relative publication date.
        description = episode.formatRelativeDate(this.context);
        holder.pubDateView.setText(description);
        String duration = episode.formatDuration();
        if (!duration.equals("")) {
            holder.progressButton.setDurationText(duration);
        } else if (episode.item.durationNum != 0) {
            // Duration is treated as milliseconds. For example, 125000 becomes 125 seconds before
            // formatting.
            duration = PodcastTimeFormatter.formatSeconds((int) episode.item.durationNum / 1000);
            holder.progressButton.setDurationText(duration);
        } else {
            holder.progressButton.setDurationText("");
        }

        // Selected rows use the multi-select colour and hide the playlist icon. Unselected rows
        // are coloured by read state.
        boolean isItemChecked = this.selectedItems.get(position);
        if (isItemChecked) {
            holder.holderLayout.setBackgroundColor(this.fragment.multipleSelectColor);
            AppUtils.setHandleColor(holder.handleView, (int) channel.colorNum);
            holder.selectModeView.setVisibility(View.VISIBLE);
        } else {
            if (episode.item.seenNum == 0) {
                holder.holderLayout.setBackgroundColor(Color.TRANSPARENT);
                AppUtils.setHandleColor(holder.handleView, (int) channel.colorNum);
                holder.selectModeView.setVisibility(View.GONE);
            } else {
                holder.holderLayout.setBackgroundColor(this.fragment.seenColor);
                AppUtils.setHandleStyle(holder.handleView, 3);
                holder.selectModeView.setVisibility(View.GONE);
            }
        }

        // The cover checks seenNum == 1, while the colours above only test for 0. Any other
        // non-zero value therefore gets the read background without the cover.
        if (episode.item.seenNum == 1) {
            holder.finishedCoverView.setVisibility(View.VISIBLE);
        } else {
            holder.finishedCoverView.setVisibility(View.GONE);
        }

        // State 1 is the default and read rows get 2. An unselected row whose link matches the
        // playing URL then gets 0, which overrides the read state.
        holder.progressButton.setState(1);
        if (episode.item.seenNum == 1) {
            holder.progressButton.setState(2);
            holder.progressButton.setFinished(true);
            holder.titleView.setTextColor(this.fragment.notNewTitleColor);
        } else {
            holder.progressButton.setFinished(false);
            // An unread episode with seekToNum 0 gets a black title; one with a saved position
            // uses notNewTitleColor.
            if (episode.item.seekToNum == 0) {
                holder.titleView.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.titleView.setTextColor(this.fragment.notNewTitleColor);
            }
        }

        if (!isItemChecked) {
            // currentUrl is null-checked before equals, and itemLink has already been converted
            // for local files.
            if (isServiceRunning && currentUrl != null && currentUrl.equals(itemLink)) {
                holder.progressButton.setState(0);
            }

            // episode.enabled decides playlistView only for unselected rows; selected rows always
            // hide it.
            if (episode.enabled) {
                holder.playlistView.setVisibility(View.VISIBLE);
            } else {
                holder.playlistView.setVisibility(View.GONE);
            }
        } else {
            holder.playlistView.setVisibility(View.GONE);
        }

        int percent = 0;
        try {
            if (episode.item.durationNum != 0) {
                // The division is done in double so it does not truncate before scaling. For
                // example, playedPosition 30000 of duration 120000 gives 25.
                percent = (int) ((double) episode.item.seekToNum
                        / episode.item.durationNum * 100.0);
            }

            // Show at least 1% once playback has started
            if (percent == 0 && episode.item.durationNum != 0
                    && episode.item.seekToNum != 0) {
                // For example, seekToNum 500 of durationNum 120000 computes 0.41, which truncates
                // to 0 and is raised to 1.
                percent = 1;
            }
        } catch (Exception e) {
            // Any failure while computing shows 0%.
            percent = 0;
        }
        holder.progressButton.setProgress(percent);

        // A new callback is created on every bind, so the button acts on this row's current
        // position.
        holder.progressButton.setCallback(new EpisodeRowCallback(this, position));
        // The placeholder path is written back onto the shared channel, so later rows of the
        // channel see it too.
        if (channel.image.equals("")) {
            channel.image = "fakepath";
        }

        String itemImage = AppUtils.resolveImagePath(channel.image);
        // The image is requested at BGService.smallThumbSize square. channel_default_small serves
        // as both placeholder and error drawable, so it shows while loading and if loading fails.
        Glide.with(this.context).load(itemImage).override(BGService.smallThumbSize, BGService.smallThumbSize)
                .placeholder(R.drawable.channel_default_small).error(R.drawable.channel_default_small).into(holder.coverView);
        // preloadImage receives the raw channel.image, not the resolved path.
        AppUtils.preloadImage(this.fragment.getActivity(), channel.image);
        return view;
    }

    @Override
    public final int getCount() {
        // A null items list counts as empty.
        return this.fragment.items == null ? 0 : this.fragment.items.size();
    }
}
