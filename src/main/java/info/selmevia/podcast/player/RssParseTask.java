/*
 * Fetches and parses a feed URL in the background for DetailFragment, showing its progress dialog.
 * On success it opens the new channel and shows a subscribed toast. Progress flows from
 * FeedUpdater through RssProgressListener into reportProgress and publishProgress, reaching
 * onProgressUpdate on the UI thread. That method shows the feed title and percentage and dismisses
 * the dialog at 100. BGService.skipFlag is set before parsing starts.
 */
package info.selmevia.podcast.player;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

final class RssParseTask extends AsyncTask {
    private String feedUrl = "";
    private DetailFragment owner;
    private FeedUpdater feedUpdater;

    private RssParseTask(DetailFragment outer) {
          owner = outer;
    }

    /**
     * The byte argument is ignored; it gives the package a constructor while the one-argument form
     * stays private.
     */
    RssParseTask(DetailFragment outer, byte unused) {
          this(outer);
    }

    protected final void onProgressUpdate(Object[] integers) {
          Integer[] progressArray = (Integer[])integers;

          super.onProgressUpdate(progressArray);
          if (owner.progressDialog != null) {
                if (progressArray[0] != 100) {
                      // feedUpdater is assigned in parseFeed before its listener is attached, so
                      // it is set whenever a progress value arrives.
                      owner.progressDialog.setTitle(feedUpdater.title);
                      owner.progressDialog.setMessage(progressArray[0] + "%");
                } else {
                      owner.progressDialog.setMessage("");
                      owner.progressDialog.dismiss();
                }
          }

    }

    protected final void onPreExecute() {
          super.onPreExecute();
          if (owner.progressDialog != null) {
                owner.progressDialog.show();
          }

          BGService.skipFlag = true;
    }

    protected final void onPostExecute(Object boolValue) {
          // parsed is tested first, so a null feedUpdater, left when its constructor throws, is
          // never dereferenced.
          boolean parsed = ((Boolean)boolValue).booleanValue();
          // A feed that could not be fetched leaves channelId at -1.
          if (parsed && feedUpdater.feedValid && feedUpdater.channelId != -1) {
                owner.updateSubscribeButton();

                // Dismissing here also covers runs that never report 100.
                if (owner.progressDialog != null) {
                      owner.progressDialog.dismiss();
                }

                SubscriptionFragment.openChannelEvent(owner.context, feedUpdater.channelId, feedUpdater);
                Toast.makeText(owner.context, owner.context.getString(R.string.subscribed), Toast.LENGTH_SHORT).show();
          } else {
                if (owner.progressDialog != null) {
                      owner.progressDialog.dismiss();
                }

                Toast.makeText(owner.context, owner.context.getString(R.string.cannot_add_rss), Toast.LENGTH_SHORT).show();
          }
    }

    // lets the progress listener hand parsing progress to the UI thread
    final void reportProgress(int progress) {
          publishProgress(new Integer[]{progress});
    }

    /**
     * Returns false only when an exception escapes. An invalid feed still returns true, which is
     * why onPostExecute checks feedValid as well as this result.
     */
    private Boolean parseFeed(String... strings) {
        try {
              Log.d(MainActivity.TAG, "**** RSS Parsing (Basic from detail) **** ");
              long startTime = System.currentTimeMillis();
              feedUrl = strings[0];
              this.feedUpdater = new FeedUpdater(feedUrl, owner.context);

              feedUpdater.setProgressListener(new RssProgressListener(this));

              if (feedUpdater.feedValid) {
                    // Only a valid feed is refreshed; an invalid one just logs the elapsed time
                    // and still returns true.
                    feedUpdater.refreshFeed(100);
              } else {
                    long duration = System.currentTimeMillis() - startTime;
                    Log.d(MainActivity.TAG, "RSS parse time:" + duration);
              }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    protected final Object doInBackground(Object[] strings) {
          return this.parseFeed((String[])strings);
    }

}
