/*
 * Refreshes one channel feed off the UI thread. onPreExecute posts load_rss_begin and a status
 * text. The background step builds a FeedUpdater for the URL in params[0], wires its progress
 * through ParseProgressListener and refreshes the feed, and progress updates show the percent and
 * the feed title. On success, onPostExecute reloads items from the database and marks which ones
 * are in the playlist; then, success or not, it stops both refresh indicators, clears the status,
 * scrolls up and posts two end events.
 */
package info.selmevia.podcast.player;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

final class RssFetchTask extends AsyncTask
{
  private FeedUpdater parser;
  private ChannelFragment owner;
  
  RssFetchTask(ChannelFragment parent)
  {
    this.owner = parent;
  }
  
  /**
   * Same as the one-argument constructor; the byte is ignored.
   */
  RssFetchTask(ChannelFragment parent, byte unused)
  {
    this(parent);
  }
  
  @Override
  protected final Object doInBackground(Object[] params) 
  {
	  return parseFeed((String[])params);
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {

	// False when parseFeed caught an exception, which skips reloading the list.
	boolean boolResult = (Boolean)result;
    if ((boolResult) && (this.parser != null))
    {
        this.parser.loadFromDatabase();
        
        this.owner.items = this.parser.items;
        
        PodcastDatabase db = new PodcastDatabase(this.owner.context);
        // One readable database serves every playlist lookup and is closed after the loop.
        SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
        
        for (int i = 0; i != this.owner.items.size(); i++)
        {
          PodcastTimeFormatter item = (PodcastTimeFormatter)this.owner.items.get(i);
          
          item.enabled = PodcastDatabase.playlistContains(sqLiteDatabase, item.item.itemUrl);
        }
        
        sqLiteDatabase.close();
        
        db.close();
        
        if ((this.owner.items != null) && (this.owner.adapter != null)) {
        	this.owner.adapter.notifyDataSetChanged();
        }
    }
    
    this.owner.updateEmptyState();
    this.owner.swipeRefreshLayout.setRefreshing(false);
    this.owner.swipeRefreshLayoutEmpty.setRefreshing(false);
    
    this.owner.refreshingStatusView.setText("");
    
    this.owner.scrollToTop();
    AppUtils.notifyEvent("load_rss_end");
    AppUtils.notifyEvent("load_rss_end_inform_update_and_playlist_fragment");
  }
  
  @Override
  protected final void onProgressUpdate(Object[] values)
  {
	  Integer[] progress = (Integer[])values;
	  
	  super.onProgressUpdate(progress);
	  if (this.owner.refreshingStatusView != null)
	  {
		  int percent = progress[0].intValue();
		  if (percent != 100)
		  {
			  // For example, 40 shows "[40%] " plus the parser title, while 100 clears the text.
			  this.owner.refreshingStatusView.setText("[" + progress[0] + "%] " + this.parser.title);
		  }
		  else
		  {
			  this.owner.refreshingStatusView.setText("");
		  }
     }
  }
  
  // Lets the parser's progress listener publish progress from outside this subclass.
  final void reportProgress(int progress)
  {
	  publishProgress(new Integer[] { Integer.valueOf(progress) });
  }
  
  private Boolean parseFeed(String... params) 
  {
	  boolean isParsed = false;
	  
	  try
	  {
		  // A null or empty params array throws here and is caught, so the result is false.
		  String url = params[0];
		  
		  Log.d(MainActivity.TAG, "**** RSS Parsing **** ");
		  long startTime = System.currentTimeMillis();
		  
		  this.parser = new FeedUpdater(url, this.owner.context);
		  
		  this.parser.setProgressListener(new ParseProgressListener(this));
		  
		  this.parser.refreshFeed(10);
		  
		  // Elapsed milliseconds, logged for timing only.
		  long endTime = System.currentTimeMillis() - startTime;
		  Log.d(MainActivity.TAG, "RSS parse time:" + endTime);
		  
		  isParsed = true;
	  }
	  catch (Exception e)
	  {
		  e.printStackTrace();
	  }
	  
	  boolean result = isParsed;
	  
	  return result;
  }

  @Override
  protected final void onPreExecute() 
  {
	  super.onPreExecute();
	  AppUtils.notifyEvent("load_rss_begin");
	  this.owner.refreshingStatusView.setText(this.owner.context.getString(R.string.refreshing_rss));
  }
}
