/*
 * Static helpers that read and write the podcast database for playlist membership and per-episode
 * playback state, keyed by an episode URL or id. Each method that touches the database opens its
 * own PodcastDatabase on the given context and closes it before returning, so no connection is
 * shared between calls. Adding to the playlist also sends an "add_playlist" change notification,
 * and removing does not. Most methods print exceptions instead of throwing and return a default
 * result.
 */
package info.selmevia.podcast.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.Toast;

import java.util.Date;

public final class PlaylistHelper
{
	static
	{
		Color.parseColor("#00C853");
		Color.parseColor("#F9A825");
		Color.parseColor("#0288D1");
	}
	
	public static final long InvalidId = -1L;
	
	/**
	 * Returns the sizeNum field of the download record matching url as the id; InvalidId (-1)
	 * results when the context is null, no record matches or the lookup throws.
	 */
	public static long getItemId(String url, Context c)
	{
		long id = InvalidId;
		
		if(c != null)
		{
			try
			{
				PodcastDatabase db = new PodcastDatabase(c);
		    	
				DownloadItem item = db.getDownloadByUrl(url);
		    	
		    	db.close();
		    	
		    	if(item != null)
		    	{
		    		id = item.sizeNum;
		    	}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return id;
	}
	
	/**
	 * Returns true only when a new playlist row was inserted; an episode whose itemUrl is already
	 * in the playlist is left alone and yields false.
	 */
	public static boolean addItemToPlaylist(Context c, PodcastTimeFormatter item, int pos)
	{
		boolean result = false;
		
		PodcastDatabase db = new PodcastDatabase(c);
		
		if(db.isInPlaylist(item.item.itemUrl))
		{
			// exists
		}
		else // not in playlist yet
		{
			String title = item.item.title;
			String subtitle = item.item.subtitle;
			String duration = item.item.duration;
			String summary = item.item.summary;
			String language = item.item.language;
			String explicit = item.item.explicit;
			String author = item.item.author;
			String pubDate = item.item.pubDate;
			long pubDateNum = item.item.pubDateNum;			
			long itemId = item.item.id;
			long channelId = item.item.channelIdfk;
			String itemType = item.item.itemType;
			String itemUrl = item.item.itemUrl;
			String feedUrl = item.label;
			String localFile = AppUtils.getLocalFilePath(item.item.itemUrl);
			String image = item.item.image;
			String guid = item.item.guid;
			
			// episode only stages the row's values; feedUrl comes from the formatter's label,
			// counters, position, size and the category, type and media-type ids start at 0, and
			// xml and tag start as empty strings.
			Episode episode = new Episode();
			episode.title = title; 
			episode.subtitle = subtitle;
			episode.duration = duration; 
			episode.summary = summary;
			episode.language = language; 
			episode.explicit = explicit;
			episode.author = author;
			episode.pubDate = pubDate; 
			episode.pubDateNum = pubDateNum; 
			episode.playNum = 0; 
			episode.orderNum = 0; 
			episode.itemIdfk = itemId;
			episode.channelIdfk = channelId;
			episode.itemType = itemType; 
			episode.itemUrl = itemUrl; 
			episode.feedUrl = feedUrl;
			episode.localfile = localFile;
			episode.playPositionNum = 0;
			episode.filesizeNum = 0;
			episode.catIdfk = 0;
			episode.typeIdfk = 0;
			episode.mediatypeNum = 0;
			episode.xml = "";
			episode.tag = "";
			episode.image = image;
			episode.guid = guid;
			
			// One timestamp feeds both modifyDate and createDate, so a new row's two dates are
			// equal.
			Date now = new Date();
			
			SQLiteDatabase mDB = db.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("title",  episode.title);
			
			values.put("subtitle",  episode.subtitle);
			values.put("duration",  episode.duration);
			values.put("summary",  episode.summary);
			values.put("language",  episode.language);
			values.put("explicit",  episode.explicit);
			
			values.put("author", episode.author);
			values.put("pubDate", episode.pubDate);
			values.put("pubDateNum", episode.pubDateNum);
			values.put("playNum", episode.playNum);
			values.put("orderNum", episode.orderNum);
			
			values.put("itemIdfk", episode.itemIdfk);
			values.put("channelIdfk", episode.channelIdfk);
			values.put("itemType", episode.itemType);
			values.put("itemUrl", episode.itemUrl);
			values.put("feedUrl", episode.feedUrl);
			
			values.put("localfile", episode.localfile);
			values.put("playPositionNum", episode.playPositionNum);
			values.put("filesizeNum", episode.filesizeNum);
			values.put("catIdfk", episode.catIdfk);
			values.put("typeIdfk", episode.typeIdfk);
			
			values.put("mediatypeNum", episode.mediatypeNum);
			values.put("image", episode.image);
			values.put("guid", episode.guid);
			values.put("xml", episode.xml);
			values.put("tag", episode.tag);
			
			values.put("modifyDate", db.dateFormat.format(now));
			values.put("createDate", db.dateFormat.format(now));
			
			mDB.insert("playlist", null, values);
			mDB.close();
			
			result = true;
		}
		
		db.close();
		
		// The notification is sent whether or not a row was inserted, unless pos is 2; for
		// example, pos 0 notifies even for a duplicate, while pos 2 never notifies.
		if(pos != 2)
		{
			// With a current activity, the notification is posted to its UI thread through
			// AddPlaylistRunnable; without one, notifyChange runs directly on the caller's thread.
			if (Appi.getCurrentActivity() != null) 
			{
	    		try 
	    		{
					AppUtils.runOnUiThread(Appi.getCurrentActivity(), new AddPlaylistRunnable());
				}
	    		catch (Exception ex) 
	    		{
					ex.printStackTrace();
				}
			} 
			else 
			{
				AppUtils.notifyChange("add_playlist");
			}
		}
		
		return result;
	}
	
	/**
	 * Sets seenNum to 1 on every item row whose itemUrl equals url; a null or empty url skips the
	 * database, and failures are printed rather than thrown.
	 */
	public static void markItemSeen(Context c, String url)
	{
		try
		{
			if(url != null && !url.equals(""))
			{
				PodcastDatabase db = new PodcastDatabase(c);
				
				String[] itemUrlArgs = {url};
				SQLiteDatabase mydb = db.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("seenNum", 1);
				
				mydb.update("item", values, "itemUrl=?", itemUrlArgs);
				
				db.close();
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores position and duration on the matching item rows and also marks them seen.
	 */
	public static void saveItemProgress(Context c, String url, int pos, int dur)
	{
		try
		{
			if(url != null && !url.equals(""))
			{
				PodcastDatabase db = new PodcastDatabase(c);
				
				String[] itemUrlArgs = {url};
				SQLiteDatabase mydb = db.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("seekToNum", (long)pos);
				values.put("durationNum", (long)dur);
				values.put("seenNum", 1);
				mydb.update("item", values, "itemUrl=?", itemUrlArgs);
				
				db.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Same update as saveItemProgress without seenNum, so seeking alone does not mark an episode
	 * as seen.
	 */
	public static void saveItemSeekPosition(Context c, String url, int pos, int dur)
	{
		try
		{
			if(url != null && !url.equals(""))
			{
				PodcastDatabase db = new PodcastDatabase(c);
				String[] itemUrlArgs = {url};
				SQLiteDatabase mydb = db.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("seekToNum", pos);
				values.put("durationNum", (long)dur);
				mydb.update("item", values, "itemUrl=?", itemUrlArgs);
				
				db.close();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * v is widened to long to compare with InvalidId; -1 shows a toast instead of writing, so the
	 * caller needs a thread with a Looper, such as the UI thread.
	 */
	public static void setReadStatus(int v, Context c, boolean checked)
	{
		if(v != InvalidId)
		{
			PodcastDatabase db = new PodcastDatabase(c);
			
			db.setItemSeen(checked, v);
			
			db.close();
		}
		else
		{
			Toast.makeText(c, "Id is -1", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes the playlist entry matching the formatter's itemUrl and returns true; no match or an
	 * exception gives false.
	 */
	public static boolean removeItemFromPlaylist(Context c, PodcastTimeFormatter item)
	{		
		boolean result = false;
		
		try
		{
			PodcastDatabase db = new PodcastDatabase(c);
			
			Episode episode = db.getPlaylistByUrl(item.item.itemUrl);
			
			if(episode != null)
			{
				db.deletePlaylistItem(episode);
				result = true;
			}
			else
			{
				result = false;
			}
			
			db.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}
}
