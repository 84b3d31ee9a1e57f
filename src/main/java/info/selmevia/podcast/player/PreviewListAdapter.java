/*
 * Binds each episode of the preview fragment's channel to a channel_list_row row. getView reads
 * the episode from host.channelItems, the channel from host.previewChannel, and what is playing
 * from host.isPlaying and host.playingItemUrl, so the host must update these before the list
 * redraws. Each bind sets title, artist line, cover, file size, date, duration, background,
 * finished cover, title colour, play button state and progress ring. It also writes back pos on
 * the episode and may set image on the channel. checkedItems holds multi-select marks keyed by row
 * index.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Adapter over the host's channelItems. It reads the host list live rather than keeping its own
 * copy.
 */
final class PreviewListAdapter extends ArrayAdapter<PodcastTimeFormatter> {
    /**
     * Read on every getCount and getView for items, channel, colours and playing state.
     */
    ChannelPreviewFragment host;
    /**
     * Starts empty, so every row is unchecked; a SparseBooleanArray returns false for an index it
     * does not hold.
     */
    private SparseBooleanArray checkedItems;
    Context context;
    private int layoutRes;

    public PreviewListAdapter(ChannelPreviewFragment host, Context context, int layoutId) {
        // getCount and getView read host.channelItems directly rather than going through the
        // superclass.
        super(context, R.layout.channel_list_row, host.channelItems);
        this.checkedItems = new SparseBooleanArray();
        this.host = host;
        this.context = context;
        this.layoutRes = R.layout.channel_list_row;
    }

    @Override
    public final int getCount() {
        // A null host list shows as an empty list instead of throwing.
        return this.host.channelItems == null ? 0 : this.host.channelItems.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ChannelRowHolder channelRowHolder;
        // Inflated rows keep their ChannelRowHolder in the view tag. Every bind below must set
        // every view, because a recycled row still shows the previous item's state.
        if (view == null) {
            view = View.inflate(getContext(), this.layoutRes, null);
            channelRowHolder = new ChannelRowHolder(view);
            view.setTag(channelRowHolder);
        } else {
            channelRowHolder = (ChannelRowHolder) view.getTag();
        }
        // The sort handle is hidden on every bind, so preview rows show no drag handle.
        channelRowHolder.sortView.setVisibility(View.GONE);
        PodcastTimeFormatter podcastTimeFormatter = this.host.channelItems.get(i);
        // title, author and subtitle are trimmed directly, so an episode with any of them null
        // fails to bind.
        String label = AppUtils.normalizeTitle(podcastTimeFormatter.item.title.trim());
        String author = podcastTimeFormatter.item.author.trim();
        String subtitle = podcastTimeFormatter.item.subtitle.trim();
        author = AppUtils.normalizeText(author);
        subtitle = AppUtils.normalizeText(subtitle);
        label = AppUtils.toDisplayText(this.context, label);
        // detail holds the episode author in display form and heads the artist line fallback
        // below.
        String detail = AppUtils.toDisplayText(this.context, author);
        channelRowHolder.titleView.setText(label);
        // The item records its current row index, which changes as rows are rebound.
        podcastTimeFormatter.pos = i;
        if (AppPrefs.showLineNumber) {
            // Row numbers are 1-based, so position 0 shows "1".
            channelRowHolder.numberView.setText((i + 1) + "");
            channelRowHolder.numberView.setVisibility(View.VISIBLE);
        } else {
            channelRowHolder.numberView.setVisibility(View.GONE);
        }
        // From here author and label hold the channel's author and subtitle, or empty strings when
        // there is no channel.
        author = "";
        label = "";
        if (this.host.previewChannel != null) {
            author = this.host.previewChannel.author;
            label = this.host.previewChannel.subtitle;
        }
        // The video view is always hidden in preview rows.
        channelRowHolder.videoView.setVisibility(View.GONE);
        // A channel with audioNum 0 gets the video cover; a null channel or any other audioNum
        // gets the default cover.
        if (this.host.previewChannel != null && this.host.previewChannel.audioNum == 0L) {
            channelRowHolder.coverView.setImageResource(R.drawable.channel_default_video_small);
        } else {
            channelRowHolder.coverView.setImageResource(R.drawable.channel_default_small);
        }
        // Artist line falls back from the episode's own texts to the channel's texts
        if (!detail.equals("")) {
            channelRowHolder.artistView.setText(AppUtils.toDisplayText(this.context, detail));
        } else if (!subtitle.equals("")) {
            channelRowHolder.artistView.setText(AppUtils.toDisplayText(this.context, subtitle));
        } else if (!podcastTimeFormatter.item.summary.equals("")) {
            channelRowHolder.artistView.setText(AppUtils.toDisplayText(this.context, label));
        } else if (author.equals("")) {
            channelRowHolder.artistView.setText("");
        } else {
            channelRowHolder.artistView.setText(AppUtils.toDisplayText(this.context, author));
        }
        // Both views are hidden first so a recycled row does not keep a size from its previous
        // episode.
        channelRowHolder.fileSizeView.setVisibility(View.GONE);
        channelRowHolder.bottomShadowView.setVisibility(View.GONE);
        // A size counts as downloaded only when positive and at least the value
        // PlaylistHelper.getItemId returns for this media URL. Otherwise the size label and shadow
        // stay hidden.
        long fileSize = AppUtils.getFileSize(podcastTimeFormatter);
        boolean downloaded = false;
        if (fileSize > 0) {
            if (fileSize >= PlaylistHelper.getItemId(podcastTimeFormatter.item.itemUrl, this.context)) {
                channelRowHolder.fileSizeView.setText(AppUtils.formatFileSize(fileSize));
                channelRowHolder.fileSizeView.setVisibility(View.VISIBLE);
                channelRowHolder.bottomShadowView.setVisibility(View.VISIBLE);
                downloaded = true;
            }
        }
        // Drives the play button's file icon from the same size test.
        channelRowHolder.progressButton.setDownloaded(downloaded);
        // label is reused for the episode URL, which is compared with playingItemUrl further down.
        label = podcastTimeFormatter.item.itemUrl;
        channelRowHolder.pubDateView.setText(podcastTimeFormatter.formatRelativeDate(this.context));
        detail = podcastTimeFormatter.formatDuration();
        if (detail.equals("")) {
            // formatDuration comes first; the raw durationNum is used only when it returns an
            // empty string.
            if (podcastTimeFormatter.item.durationNum != 0) {
                // The fallback treats item.durationNum as milliseconds. For example, 90000 becomes 90
                // seconds before formatting.
                detail = PodcastTimeFormatter.formatSeconds((int) podcastTimeFormatter.item.durationNum / 1000);
                channelRowHolder.progressButton.setDurationText(detail);
            } else {
                // Clears any duration left on a recycled row.
                channelRowHolder.progressButton.setDurationText("");
            }
        } else {
            channelRowHolder.progressButton.setDurationText(detail);
        }
        // Multi-select takes priority for background and select marker. Otherwise seenNum 0 gets
        // a plain background and any other state the seen colour.
        boolean checked = this.checkedItems.get(i);
        if (checked) {
            channelRowHolder.holder.setBackgroundColor(this.host.colorMultiSelect);
            // Unlike the checks above, this line, 517 and 577 read previewChannel without a null
            // test, so binding these rows needs a channel.
            AppUtils.applyHandleStyle(channelRowHolder.handleView, (int) this.host.previewChannel.colorNum);
            channelRowHolder.selectModeView.setVisibility(View.VISIBLE);
        } else if (podcastTimeFormatter.item.seenNum == 0) {
            channelRowHolder.holder.setBackgroundColor(Color.TRANSPARENT);
            AppUtils.applyHandleStyle(channelRowHolder.handleView, (int) this.host.previewChannel.colorNum);
            channelRowHolder.selectModeView.setVisibility(View.GONE);
        } else {
            channelRowHolder.holder.setBackgroundColor(this.host.colorSeen);
            // Seen rows get handle marker 3 instead of the channel colour.
            AppUtils.applyHandleMarker(channelRowHolder.handleView, 3);
            channelRowHolder.selectModeView.setVisibility(View.GONE);
        }
        // Only seenNum 1 gets the finished cover; other non-zero values get the seen background
        // without it.
        if (podcastTimeFormatter.item.seenNum == 1) {
            channelRowHolder.finishCoverView.setVisibility(View.VISIBLE);
        } else {
            channelRowHolder.finishCoverView.setVisibility(View.GONE);
        }
        // Button state defaults to 1, becomes 2 for finished items, and becomes 0 below for the
        // item whose URL matches the playing feedUrl.
        channelRowHolder.progressButton.setState(1);
        if (podcastTimeFormatter.item.seenNum == 1) {
            channelRowHolder.progressButton.setState(2);
            channelRowHolder.progressButton.setFinished(true);
            // Finished items always use the not-new title colour, whatever their saved position.
            channelRowHolder.titleView.setTextColor(this.host.colorNotNewTitle);
        } else {
            channelRowHolder.progressButton.setFinished(false);
            // An unfinished item with no saved position keeps a black title, marking it as new.
            if (podcastTimeFormatter.item.seekToNum == 0) {
                channelRowHolder.titleView.setTextColor(Color.parseColor("#000000"));
            } else {
                channelRowHolder.titleView.setTextColor(this.host.colorNotNewTitle);
            }
        }
        // Checked rows always hide plView. Only unchecked rows show it, and only when the item is
        // enabled.
        if (checked) {
            channelRowHolder.plView.setVisibility(View.GONE);
        } else {
            // Only unchecked rows can show pause; a playing finished item goes from state 2 to 0
            // here, while a checked playing row keeps 1 or 2.
            if (this.host.isPlaying && this.host.playingItemUrl != null) {
                if (this.host.playingItemUrl.equals(label)) {
                    channelRowHolder.progressButton.setState(0);
                }
            }
            if (podcastTimeFormatter.enabled) {
                channelRowHolder.plView.setVisibility(View.VISIBLE);
            } else {
                channelRowHolder.plView.setVisibility(View.GONE);
            }
        }
        int progress = 0;
        try {
            // The percentage is truncated toward zero. For example, 30000 played of 3600000 gives
            // 0.83, which becomes 0. The next check lifts it to 1 so a started item never looks
            // untouched.
            progress = podcastTimeFormatter.item.durationNum != 0 ? (int) ((((double) podcastTimeFormatter.item.seekToNum) / ((double) podcastTimeFormatter.item.durationNum)) * 100.0d) : 0;
            if (progress == 0 && podcastTimeFormatter.item.durationNum != 0 && podcastTimeFormatter.item.seekToNum != 0) {
                progress = 1;
            }
        } catch (Exception e) {
            progress = 0;
        }
        channelRowHolder.progressButton.setProgress(progress);
        // The callback captures this row's index at bind time.
        channelRowHolder.progressButton.setCallback(new ItemActionCallback(this, i));
        // After any bind, the channel imageUrl is never empty.
        if (this.host.previewChannel.image.equals("")) {
            this.host.previewChannel.image = "fakepath";
        }
        return view;
    }
}
