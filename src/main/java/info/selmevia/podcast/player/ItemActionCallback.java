/*
 * Handles a tap on one episode in the channel preview list, choosing between audio playback in the
 * host and a video preview screen. The callback is built with the adapter and the tapped row
 * position. execute reads the episode at that position from the host's channelItems and acts
 * through the host's player and fields. When online, a supported format either pauses the episode
 * already playing or starts streaming it, and any other non-null episode opens
 * VideoPlayerPreviewActivity. When offline, it only shows a toast.
 */
package info.selmevia.podcast.player;

import android.content.Intent;
import android.widget.Toast;

final class ItemActionCallback implements ActionCallback {
    private PreviewListAdapter adapter;
    private int position;

    ItemActionCallback(PreviewListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void execute() {
        boolean playing;
        // Any exception is printed and swallowed, so the list redraw at the end still runs.
        try {
            if (AppUtils.isNetworkAvailable(this.adapter.context)) {
                PodcastTimeFormatter podcastTimeFormatter = this.adapter.host.channelItems.get(this.position);
                if (podcastTimeFormatter != null && MediaSourceFactory.isSupportedFormat(podcastTimeFormatter)) {
                    BGService.stopAudioAndHidePlayer();
                    // Playing is false when there is no player, no player control, or the control
                    // reports that it is stopped.
                    playing = (this.adapter.host.mediaPlayer == null || this.adapter.host.mediaPlayer.getPlayerControl() == null || !this.adapter.host.mediaPlayer.getPlayerControl().isPlaying()) ? false : true;
                    // Tapping the item that is already playing pauses it; any other item starts streaming
                    if (playing && this.adapter.host.playingItemUrl != null && this.adapter.host.playingItemUrl.equals(podcastTimeFormatter.item.itemUrl)) {
                        if (!(this.adapter.host.mediaPlayer == null || this.adapter.host.mediaPlayer.getPlayerControl() == null || !this.adapter.host.mediaPlayer.getPlayerControl().isPlaying())) {
                            this.adapter.host.mediaPlayer.getPlayerControl().pause();
                        }
                    } else {
                        Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.streaming_preview_from_server), Toast.LENGTH_SHORT).show();
                        this.adapter.host.playItem(this.adapter.context, podcastTimeFormatter, this.adapter.host.channelListView);
                    }
                } else if (podcastTimeFormatter != null) {
                    // Background audio is stopped before the video activity opens, just as on the
                    // audio path.
                    BGService.stopAudioAndHidePlayer();
                    Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.streaming_preview_from_server), Toast.LENGTH_SHORT).show();
                    if (podcastTimeFormatter != null) {
                        // The host's media fields are set from this episode first, because the
                        // intent extras below are read from them.
                        this.adapter.host.setMediaFromItem(podcastTimeFormatter);
                        Intent intent = new Intent(this.adapter.context, VideoPlayerPreviewActivity.class).setData(this.adapter.host.mediaUri).putExtra("content_id", this.adapter.host.playerSampleName).putExtra("content_type", this.adapter.host.contentTypeId).putExtra("title", this.adapter.host.itemTitle).putExtra("subtitle", this.adapter.host.itemImageUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.adapter.host.startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.please_connect_preview), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is redrawn after every outcome, including offline and caught failures, so the
        // rows show the current playing state.
        this.adapter.host.channelListView.invalidateViews();
    }
}
