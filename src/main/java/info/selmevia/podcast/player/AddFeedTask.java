/*
 * Parses one feed URL with FeedUpdater on a background thread and shows progress and the result on
 * the subscription fragment. onPreExecute sends an event and shows the refreshing text.
 * doInBackground hands the URLs to parseFeed, and the parser's progress listener calls
 * postProgress so that onProgressUpdate can show a percentage. onPostExecute then calls
 * loadChannels(false) and refreshes the adapter, and either opens the parsed channel or shows a
 * not-valid toast. The parser field is set on the background thread and read on the UI thread
 * afterwards.
 */
package info.selmevia.podcast.player;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

final class AddFeedTask extends AsyncTask {
    private String feedUrl;
    private FeedUpdater parser;
    private SubscriptionFragment fragment;

    AddFeedTask(SubscriptionFragment subscriptionFragment) {
        this.feedUrl = "";
        this.fragment = subscriptionFragment;
    }

    AddFeedTask(SubscriptionFragment subscriptionFragment, byte b) {
        this(subscriptionFragment);
    }

    // Lets the parser's progress listener report progress from outside this task
    final void postProgress(int progress) {
        publishProgress(new Integer[]{Integer.valueOf(progress)});
    }

    private Boolean parseFeed(String... urls) {
        try {
            Log.d(MainActivity.TAG, "**** RSS Parsing (Basic) **** ");
            long currentTimeMillis = System.currentTimeMillis();
            // Only the first URL is used. An empty array throws here, and the catch turns that
            // into false.
            this.feedUrl = urls[0];
            this.parser = new FeedUpdater(this.feedUrl, this.fragment.activity);
            this.parser.setProgressListener(new AddFeedProgressListener(this));
            // refreshFeed(100) runs only for a feed the parser marked valid. An invalid feed still
            // returns true, so onPostExecute checks parser.feedValid rather than this result.
            if (this.parser.feedValid) {
                this.parser.refreshFeed(100);
            } else {
                Log.d(MainActivity.TAG, "RSS parse time:" + (System.currentTimeMillis() - currentTimeMillis));
            }
            return Boolean.valueOf(true);
        } catch (Exception exc) {
            exc.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return parseFeed((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean parsed = (Boolean) result;
        // The channels are reloaded only when parsing returned true, the parser was created and
        // the adapter exists.
        if (!(!parsed.booleanValue() || this.parser == null || this.fragment.adapter == null)) {
            this.fragment.loadChannels(false);
            this.fragment.adapter.notifyDataSetChanged();
        }
        this.fragment.refreshStatusView.setText("");
        AppUtils.sendEvent("rss_update_ok");
        AppUtils.sendEvent("main_rss_update_ok");
        // The parser is null when the exception came before or during its construction, and that
        // case falls through to the not-valid toast.
        if (this.parser != null && this.parser.feedValid) {
            SubscriptionFragment.openChannelEvent(this.fragment.activity, this.parser.channelId, this.parser);
            AppUtils.notifyFeedUpdated("", this.parser.channelId);
            return;
        }
        Toast.makeText(this.fragment.activity, this.fragment.activity.getString(R.string.not_valid_podcast_rss), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate(progress);
        if (this.fragment.refreshStatusView != null) {
            // A value of 100 clears the status line instead of showing "[100%]". For example, 42
            // shows "[42%] " followed by the parser's title.
            if (progress[0].intValue() != 100) {
                this.fragment.refreshStatusView.setText("[" + progress[0] + "%] " + this.parser.title);
            } else {
                this.fragment.refreshStatusView.setText("");
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        AppUtils.sendEvent("rss_update");
        this.fragment.refreshStatusView.setText(this.fragment.activity.getString(R.string.refreshing_rss));
    }
}
