/*
 * Loads a channel's RSS feed off the UI thread for the preview screen and hands the result to
 * ChannelPreviewFragment. onPreExecute posts load_rss_begin, and doInBackground parses the first
 * URL with FeedParser. onPostExecute then copies the channel and its episodes into the fragment,
 * stops both of its refresh spinners and posts load_rss_preview_end.
 */
package info.selmevia.podcast.player;

import android.os.AsyncTask;
import android.util.Log;

final class RssPreviewTask extends AsyncTask<String, Integer, Boolean> {
    private FeedParser parser;
    private ChannelPreviewFragment owner;

    RssPreviewTask(ChannelPreviewFragment channelFragment2) {
        this.owner = channelFragment2;
    }

    /**
     * The byte argument is ignored, so this overload behaves like the single-argument one.
     */
    RssPreviewTask(ChannelPreviewFragment channelFragment2, byte b) {
        this(channelFragment2);
    }

    @Override
    protected final Boolean doInBackground(String... urls) {
        return parseFeed(urls);
    }

    @Override
    protected final void onPostExecute(Boolean parsed) {
        // On failure the fragment keeps its previous channel and items, but the empty check, the
        // spinners and the finish callback still run.
        if (parsed.booleanValue() && this.parser != null) {
            this.owner.previewChannel = this.parser.channel;
            this.owner.channelItems = this.parser.items;
            if (!(this.owner.channelItems == null || this.owner.adapter == null)) {
                this.owner.adapter.notifyDataSetChanged();
            }
        }
        this.owner.showEmptyIfNoItems();
        this.owner.swipeRefreshLayout.setRefreshing(false);
        this.owner.swipeRefreshLayoutEmpty.setRefreshing(false);
        this.owner.onPreviewFinished();
        AppUtils.postEvent("load_rss_preview_end");
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    private Boolean parseFeed(String... urls) {
        Boolean result;
        try {
            Log.d(MainActivity.TAG, "**** RSS Parsing for preview **** ");
            long currentTimeMillis = System.currentTimeMillis();
            this.parser = new FeedParser(urls[0], this.owner.hostContext);
            // Wi-Fi passes 9 to parseEpisodes, and any other connection passes 4.
            if (AppUtils.isWifiConnected(this.owner.hostContext)) {
                this.parser.parseEpisodes(9);
            } else {
                this.parser.parseEpisodes(4);
            }
            Log.d(MainActivity.TAG, "RSS parse time (preview):" + (System.currentTimeMillis() - currentTimeMillis));
            result = Boolean.valueOf(true);
        } catch (Exception e) {
            e.printStackTrace();
            result = Boolean.valueOf(false);
        }
        return result;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        AppUtils.postEvent("load_rss_begin");
    }
}
