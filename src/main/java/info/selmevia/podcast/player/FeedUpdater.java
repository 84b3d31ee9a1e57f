/*
 * Refreshes one podcast feed into the local database and keeps an in-memory episode list for it.
 * The constructor fetches the feed document, passing in a cached copy, and sets the flags that
 * every later step reads. refreshFeed then reads the channel metadata by XPath, inserts or updates
 * the channel row, parses each item, and inserts new episodes or updates known ones. Afterwards it
 * hands the newly inserted episodes to scheduling, the download queue and old-episode cleanup, as
 * the channel's sort options direct. loadFromDatabase and the static loadItems rebuild the list
 * from stored rows, so an instance must be constructed before refreshFeed is called.
 */
package info.selmevia.podcast.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds per-feed state between the constructor and refreshFeed; callers read the results from the
 * public items, channelId, title and feedValid fields.
 */
public final class FeedUpdater {

	/**
	 * Rebuilt by refreshFeed and loadFromDatabase; each entry pairs an EpisodeItem with the feed
	 * URL in its label.
	 */
	public ArrayList<PodcastTimeFormatter> 			items 		= new ArrayList<PodcastTimeFormatter>();
	private          Context 						context;
	private          Document 						document;
	public static boolean 							sUpdating 	= false;
	private 		 String 						feedUrl		= "";
	/**
	 * Serialized form of the fetched document, searched with plain substring checks for the
	 * itunes/enclosure test and for audio versus video detection.
	 */
	private 		 String 						xmlText		= "";
	/**
	 * Set by resetFeed when there is no document; refreshFeed writes channel rows only while this
	 * is false.
	 */
	private 		 boolean 						noFeedData	= false;
	/**
	 * Result of AppUtils.needsUpdate; when false, refreshFeed only reloads stored rows and saves
	 * no items.
	 */
	private 		 boolean 						itemsEnabled = true;
	/**
	 * True only after refreshFeed has inserted a new channel row in this run; it lets saveItem
	 * skip the duplicate lookup and lifts the maxCount limit in the item loop.
	 */
	private 		 boolean 						channelInserted = false;
	
	/**
	 * Database id of the channel row inserted or updated by refreshFeed; stays -1 if no row was
	 * written.
	 */
	public int 										channelId 	= -1;
	/**
	 * Starts as the feed URL and becomes the stored channel title after a refresh.
	 */
	public String 									title 		= "";
	/**
	 * Last-modified time in milliseconds from the fetched document; -1 or 0 makes refreshFeed use
	 * the current time instead.
	 */
	private 		 long 							lastModified = -1l;
	/**
	 * Cleared by the constructor when the serialized feed contains neither an itunes-prefixed
	 * element nor an enclosure.
	 */
	public 			 boolean 						feedValid	= true;
	
	/**
	 * Builds a fresh list from the stored episodes of the channel with this URL, limited by
	 * AppUtils.getItemLimit and ordered by the channel's sort options. It touches no FeedUpdater
	 * instance and not the channel cache.
	 */
	public static ArrayList<PodcastTimeFormatter> loadItems(
			Context context, String url) {
		ArrayList<PodcastTimeFormatter> 		items 	= new ArrayList<PodcastTimeFormatter>();
		
        PodcastDatabase 						db 		= new PodcastDatabase(context);
        Channel 								ch 		= db.getChannelByUrl(url);
        
        // Sort options are stored inside the channel's xml column and decide both the row limit
        // and the row order.
        SortOptions 							so 		= AppUtils.parseSortOptions(ch.xml);

        int 									size	= AppUtils.getItemLimit(context, so);

		List<EpisodeItem> 						channelItems = db.getItems(ch.id, size, so.orderBy);
		
		// The database can be closed before wrapping because getItems has already returned its
		// rows as a list.
		db.close();
		
		// Each stored episode is wrapped with the feed URL as its label.
		for (int m=0;m!=channelItems.size();m++) {
        	EpisodeItem 				ei = channelItems.get(m);
    		PodcastTimeFormatter 		ptf = new PodcastTimeFormatter();
    		ptf.label = url;
    		ptf.item = ei;
    		
    		items.add(ptf);
    	}

		
		return items;
	}
	
	/**
	 * Fetches the feed once and sets the flags that refreshFeed depends on. When offline, or when
	 * no document comes back, resetFeed clears everything, so a later refreshFeed returns without
	 * doing any work.
	 */
	public FeedUpdater(String url, Context c) {
		this.feedUrl = url;
		this.context = c;
		title = url; //always, may set a different title below
		
		if (!AppUtils.isOnline(context)) {
			resetFeed();
		} else {
			// The cached copy is handed to fetchFeedDocument together with the URL; the result
			// carries both the parsed document and its last-modified time.
			String 						cachedXml = AppUtils.readCachedFeed(context, this.feedUrl);
			FeedDocument 				doc 	= AppUtils.fetchFeedDocument(this.feedUrl, cachedXml);
			
			if (doc != null) {
				document 		= doc.document;
				lastModified 	= doc.lastModified;
			}
			
			if (document != null) {
				xmlText = AppUtils.documentToString(document);
				
				// A feed counts as a podcast feed only if its text has an itunes-prefixed element
				// or an enclosure. Otherwise feedValid is cleared, but the document is kept and
				// itemsEnabled stays true, so refreshFeed still runs on it.
				if (xmlText.contains("<itunes:") || xmlText.contains("<enclosure")) {
					itemsEnabled = AppUtils.needsUpdate(this.feedUrl,
							xmlText, context);

					noFeedData = false;
				} else {
					feedValid = false;
				}
			} else {
				resetFeed();
			}
		}
	}
	
	/**
	 * Leaves the instance with no document and items disabled; refreshFeed then returns at once
	 * because the document is null.
	 */
	private void resetFeed() {
		itemsEnabled 	= false;
		noFeedData 		= true;
		document 		= null;
		xmlText 		= "";
	}
	
	/**
	 * Replaces items with the stored episodes of this feed and caches the channel row in
	 * BGService.channelCache. This also discards any items that refreshFeed parsed before calling
	 * it.
	 */
	public final void loadFromDatabase() {
		items.clear();
		
        PodcastDatabase 						db 		= new PodcastDatabase(context);
        Channel 								ch 		= db.getChannelByUrl(feedUrl);
        BGService.channelCache.put(feedUrl, ch); // cache the channel
        
        SortOptions 							so 		= AppUtils.parseSortOptions(ch.xml);

        int 									size	= AppUtils.getItemLimit(context, so);
		
		List<EpisodeItem> 						channelItems = db.getItems(ch.id, size, so.orderBy);
		
		db.close();
		
		for (int m=0;m!=channelItems.size();m++) {
        	EpisodeItem 				ei = channelItems.get(m);
    		PodcastTimeFormatter 		ptf = new PodcastTimeFormatter();
    		ptf.label = feedUrl;
    		ptf.item = ei;
    		
    		items.add(ptf);
    	}
	}
	
	/**
	 * Optional; while it is null, refreshFeed reports no progress.
	 */
	private RefreshProgressListener progressListener;
	
	public final void setProgressListener(RefreshProgressListener l) {
		progressListener = l;
	}
	
	/**
	 * Writes the fetched feed into the database. maxCount limits how many items are parsed for an
	 * already known channel; a channel first inserted during this call has all its items parsed.
	 * The work runs inside one outer try, so every early return still closes db in the finally
	 * block.
	 */
	public final void refreshFeed(int maxCount) {
		// With item saving disabled, the method only reloads stored rows, and only when a document
		// was fetched.
		if (!itemsEnabled) {
			if (document != null) {
				loadFromDatabase();
			}
			return;
		}
		if (document == null) {
			return;
		}

		// Cleared only after both early returns, so a refresh without a document leaves the
		// previous list intact.
		items.clear();

		// Newly inserted episodes are collected here and acted on after the item loop, once the
		// read database has been closed.
		ArrayList<EpisodeItem> queueItems = new ArrayList<EpisodeItem>();
		ArrayList<EpisodeItem> scheduleItems = new ArrayList<EpisodeItem>();
		ArrayList<EpisodeItem> removeItems = new ArrayList<EpisodeItem>();
		XPathFactory 					factory	= XPathFactory.newInstance();
		XPath 							xpath	= factory.newXPath();		

		PodcastDatabase 				db 		= new PodcastDatabase(context);
		SQLiteDatabase 					rdb 	= null;
		Channel 						ch		= null;
		
		try {
			// Null when this URL has no channel row yet; in that case a new row is inserted below.
			ch		= db.getChannelByUrl(feedUrl);

			// Each lookup returns the text of the first matching node, or an empty string when
			// nothing matches. The paths use unprefixed names such as subtitle and owner/name
			// under /rss/channel.
			String title 				= getNodeText(document, xpath, "/rss/channel/title");
			String link 				= getNodeText(document, xpath, "/rss/channel/link");
			String language 			= getNodeText(document, xpath, "/rss/channel/language");
			String copyright 			= getNodeText(document, xpath, "/rss/channel/copyright");
			String subtitle 			= getNodeText(document, xpath, "/rss/channel/subtitle");
			String author					= getNodeText(document, xpath, "/rss/channel/author");			 
			String summary				= getNodeText(document, xpath, "/rss/channel/summary");
			String description			= getNodeText(document, xpath, "/rss/channel/description");			
			String ownerName			= getNodeText(document, xpath, "/rss/channel/owner/name");	
			String ownerEmail			= getNodeText(document, xpath, "/rss/channel/owner/email");
			// The channel image comes from the href attribute of the first image element that has
			// one. The categories collect the text attribute of every category element, in
			// document order.
			String image				= getAttributeValue(document, xpath, "/rss/channel/image", "href");
			String[] categoriesText		= getAttributeValues(document, xpath, "/rss/channel/category", "text");			
			
			// validations: 
			if (title == null || link == null || title.equals("") || link.equals("")) {
				Log.d(MainActivity.TAG, feedUrl + " IS CORRUPTED");
				return; // not valid channel
			}

			// empty subtitle
			if (subtitle.equals("")) {
				if (!summary.equals("")) {
					subtitle = summary;
				} else {
					if (!description.equals("")) {
						subtitle = description;
					} else {
						subtitle = title;
					}
				}
			}			

			// Only the first category's text is stored as the channel category; the full list
			// feeds the five category ids below.
			String categoryText	= getAttributeValue(document, xpath, "/rss/channel/category", "text");
			
			// The checks run in priority order over the whole feed text: a video type attribute,
			// then an audio type attribute, then video file extensions, then audio ones. A feed
			// with type="audio/mpeg" that also links an .mp4 file is therefore audio, because the
			// type test comes first. A feed that matches none of them stays audio.
			boolean audioOnly = true; // make it audio only by default
			
			if (xmlText.contains("type='video") || xmlText.contains("type=\"video")) {
				audioOnly = false;
			} else {
				if (xmlText.contains("type='audio") || xmlText.contains("type=\"audio") || xmlText.contains("type='x-audio") || xmlText.contains("type=\"x-audio") || xmlText.contains("type='mp3") || xmlText.contains("type=\"mp3")) {
					audioOnly = true;
				} else {
					if (xmlText.contains(".m4v") || xmlText.contains(".mp4") || xmlText.contains(".mov") 
							|| xmlText.contains(".avi") || xmlText.contains(".wmv")) {
						audioOnly = false;
					} else {
						if (xmlText.contains(".mp3") || xmlText.contains(".m4a") || xmlText.contains(".wav")) {
							audioOnly = true;
						}
					}
				}
			}

			// Only "yes" maps to 1; "clean", "no", an empty string and any other value leave 0.
			String 				explicit 	= getNodeText(document, xpath, "/rss/channel/explicit");
			long 					n_explicit= 0l;

			if (explicit.equals("clean")) {
				n_explicit = 0l;
			} else if (explicit.equals("yes")) {
				n_explicit = 1l;
			} else if (explicit.equals("no")) {
				n_explicit = 0l;
			}
			
			String 					feedUrl 	= this.feedUrl;
			String 					keyword 	= getNodeText(document, xpath, "/rss/channel/keywords");
			// The channel tag is the normalized text of the whole serialized document.
			String 					tag 		= AppUtils.normalizeText(AppUtils.documentToString(document));
			String 					serverUpdateDate;
			
			// The server date falls back to now when the fetch gave no usable last-modified time.
			if (lastModified == 0l || lastModified == -1l) {
				serverUpdateDate = AppUtils.formatDate(new Date());
			} else {
				Date 					dt 		= new Date();
				dt.setTime(lastModified);
				serverUpdateDate = AppUtils.formatDate(dt);
			}
			
			String 					lastRefreshDate = AppUtils.formatDate(new Date());

			// -1 marks a category slot with no match.
			int 					cat1Idfk	= -1;
			int 					cat2Idfk	= -1;
			int 					cat3Idfk	= -1;
			int 					cat4Idfk	= -1;
			int 					cat5Idfk	= -1;
			
			// for categories:
			for (int m=0;m!=categoriesText.length;m++) {
				int idx 	= getCategoryIndex(categoriesText[m]);
				
				if (m == 0) {
					cat1Idfk = idx;
				} else if (m == 1) {
					cat2Idfk = idx;
				} else if (m == 2) {
					cat3Idfk = idx;
				} else if (m == 3) {
					cat4Idfk = idx;
				} else if (m == 4) {
					cat5Idfk = idx;
				}
			}
			
			// Nothing is inserted or updated when the constructor found no feed data.
			if (!noFeedData) {
				if (ch == null) {
					// A new row starts with empty xml and json, order 0, not disabled, custom
					// category 1 and the feed title as its user-defined name.
					ch = new Channel();
					
					ch.title 			= title;
					ch.link 			= link;
					ch.language 		= language;
					ch.copyright 		= copyright;
					ch.subtitle 		= subtitle;
					ch.author 			= author;
					ch.summary 			= summary;
					ch.description 		= description;
					ch.ownerName 		= ownerName;
					ch.ownerEmail 		= ownerEmail;
					ch.image 			= image;
					ch.category 		= categoryText;
					ch.categoryText 	= "";
					ch.explicitNum 		= n_explicit;
					ch.catNum 			= 0l;
					ch.xml 				= "";
					ch.orderNum 		= 0;
					ch.disableNum 		= 0;
					ch.userDefineName	= title;
					ch.url 				= feedUrl;
					ch.keyword 			= keyword;
					ch.tag 				= tag;
					ch.serverUpdateDate = serverUpdateDate;
					ch.lastRefreshDate 	= lastRefreshDate;
					ch.audioNum 		= audioOnly ? 1 : 0;
					ch.cat1Idfk 		= cat1Idfk;
					ch.cat2Idfk 		= cat2Idfk;
					ch.cat3Idfk 		= cat3Idfk;
					ch.cat4Idfk 		= cat4Idfk;
					ch.cat5Idfk 		= cat5Idfk;
					ch.customcatIdfk 	= 1l;
					ch.disableNum 		= 0l;
					ch.json 			= "";

	                Date date = new Date();
	                // The insert uses its own writable handle, which is closed right after and
	                // before rdb is opened below.
	                SQLiteDatabase wdb = db.getWritableDatabase();
	                ContentValues values = new ContentValues();
	                values.put("title", ch.title);
	                values.put("link", ch.link);
	                values.put("language", ch.language);
	                values.put("copyright", ch.copyright);
	                values.put("subtitle", ch.subtitle);
	                values.put("author", ch.author);
	                values.put("summary", ch.summary);
	                values.put("description", ch.description);
	                values.put("ownerName", ch.ownerName);
	                values.put("ownerEmail", ch.ownerEmail);
	                values.put("image", ch.image);
	                values.put("imageoffline", ch.imageoffline);
	                values.put("category", ch.category);
	                values.put("categoryText", ch.categoryText);
	                values.put("explicitNum", ch.explicitNum);
	                values.put("catNum", ch.catNum);
	                values.put("xml", ch.xml);
	                values.put("orderNum", ch.orderNum);
	                values.put("disableNum", ch.disableNum);
	                values.put("userDefineName", ch.userDefineName);
	                values.put("url", ch.url);
	                values.put("keyword", ch.keyword);
	                values.put("tag", ch.tag);
	                values.put("serverUpdateDate", ch.serverUpdateDate);
	                values.put("lastRefreshDate", ch.lastRefreshDate);
	                values.put("modifyDate", db.dateFormat.format(date));
	                values.put("colorNum", ch.colorNum);
	                values.put("audioNum", ch.audioNum);
	                values.put("cat1Idfk", ch.cat1Idfk);
	                values.put("cat2Idfk", ch.cat2Idfk);
	                values.put("cat3Idfk", ch.cat3Idfk);
	                values.put("cat4Idfk", ch.cat4Idfk);
	                values.put("cat5Idfk", ch.cat5Idfk);
	                values.put("customcatIdfk", ch.customcatIdfk);
	                values.put("json", ch.json);
	                values.put("createDate", db.dateFormat.format(date));

	                // The row id returned by insert becomes ch.id and channelId.
	                long lret = wdb.insert("channel", null, values);
	                
					wdb.close();
	                
					ch.id = (int)lret;
	                
					// Marks this run as a first import, which changes the item loop and the
					// duplicate handling in saveItem.
					channelInserted = true;
					channelId = ch.id;

					// The new channel's colour is taken from its image on the main looper.
					ChannelIconRequest icon = new ChannelIconRequest();
					icon.label = ch.image;
					icon.index = ch.id;
					new ChannelIconHandler(Looper.getMainLooper()).obtainMessage(0, icon).sendToTarget();
				} else {
					
					// check validation
					
					if (title == null || link == null || title.equals("") || link.equals("")) {
						Log.d(MainActivity.TAG, "ERR update channel info:" + feedUrl);
						return;
					}
					
					Log.d(MainActivity.TAG, "update channel info:" + title + "\n" + link);
					
					// Only the fields assigned here change. Fields such as xml (which holds the
					// sort options), userDefineName, disableNum, colorNum and customcatIdfk keep
					// the values loaded from the row when updateChannel writes ch back.
					ch.title 		= title;
					ch.link 		= link;
					ch.language 	= language;
					ch.copyright 	= copyright;
					ch.subtitle 	= subtitle;
					ch.author 		= author;
					ch.summary 		= summary;
					ch.description 	= description;
					ch.ownerName 	= ownerName;
					ch.ownerEmail 	= ownerEmail;
					ch.image 		= image;
					ch.category 	= categoryText;
					ch.categoryText = "";
					ch.explicitNum 	= n_explicit;
					ch.catNum 		= 0l;
					ch.orderNum 	= 0l;
					ch.url 			= feedUrl;
					ch.keyword 		= keyword;
					ch.tag 			= tag;
					ch.serverUpdateDate = serverUpdateDate;
					ch.lastRefreshDate 	= lastRefreshDate;
					ch.audioNum 	= audioOnly ? 1 : 0;
					ch.cat1Idfk 	= cat1Idfk;
					ch.cat2Idfk 	= cat2Idfk;
					ch.cat3Idfk 	= cat3Idfk;
					ch.cat4Idfk 	= cat4Idfk;
					ch.cat5Idfk 	= cat5Idfk;
					ch.json 		= ""; 
					
					db.updateChannel(ch);
					
					channelInserted = false;
					
					channelId = ch.id;
				}
				
			}
			
			// The instance title switches from the URL to the stored channel title, and the
			// channel row is cached for other readers of BGService.channelCache.
			this.title = ch.title;
			
			BGService.channelCache.put(feedUrl, ch); // cache the channel
			
			// Default options apply only when there is no channel; otherwise they are parsed from
			// the channel's xml column.
			SortOptions				 so		= new SortOptions();
			
			if (ch != null) {
				so = AppUtils.parseSortOptions(ch.xml);
			}
			
			// rdb serves both the duplicate lookups and the item inserts and updates in saveItem,
			// and the inner finally block closes it.
			rdb = db.getReadableDatabase();
			
			try {
				// parse items
				NodeList				 itemNodes 	= (NodeList) xpath.compile("/rss/channel/item").evaluate(
						document, XPathConstants.NODESET);
				
				// len is the total item count and the progress denominator.
				int						 len	= itemNodes.getLength();

				for (int m = 0; m != itemNodes.getLength(); m++) {
					// existing channel: stop after maxCount items
					if (!channelInserted) {
						if (progressListener != null) {
							int grow = 0;
							// Progress for a known channel is measured against the smaller of the
							// item count and maxCount: with 50 items and maxCount 10, item index 5
							// reports 50.
							if (len < maxCount) {
								grow = (int)(( ((float)m) / (len)) * (float)100);	
							} else {
								grow = (int)(( ((float)m) / (maxCount)) * (float)100);
							}
							if (grow > 100) {
								grow = 100;
							}
							progressListener.onProgress(grow);
						}
						
						// This check runs after progress is reported but before the item is
						// parsed, so indices 0 through maxCount - 1 are handled. With maxCount 10
						// that is ten items.
						if (m >= maxCount) {
							break;
						}
					} else {
						// A new channel parses every item, so progress is m out of len. With 40
						// items, index 10 reports 25 and the last index reports 97, never 100.
						if (progressListener != null) {
							int grow = (int)(( ((float)m) / (len)) * (float)100);
							if (grow > 100) {
								grow = 100;
							}
							progressListener.onProgress(grow);
						}
					}
					
					PodcastTimeFormatter 	ptf 		= new PodcastTimeFormatter();
					ptf.label 							= ch.url;
					ptf.item 							= new EpisodeItem();
					// Children are matched by their node name including the prefix, so
					// "itunes:summary" matches only when the feed uses exactly that prefix.
					NodeList 				children  	= itemNodes.item(m).getChildNodes();

					for (int k = 0; k != children.getLength(); k++) {
						Node 				child 		= children.item(k);
						String 				name 		= child.getNodeName();
						String 				value 		= child.getTextContent();				

						if (name.equals("title")) {
							ptf.item.title = AppUtils.unescapeText(value);
						} else if (name.equals("itunes:subtitle")) {
							ptf.item.subtitle = value;
						} else if (name.equals("itunes:author")) {
							ptf.item.author = value;
						} else if (name.equals("itunes:summary")) {
							ptf.item.summary = AppUtils.unescapeText(value);
						} else if (name.equals("guid")) {
							ptf.item.guid = value;
						} else if (name.equals("pubDate")) {
							ptf.item.pubDate = value;
							// The raw date string is kept, and is also converted to milliseconds,
							// which saveItem stores as pubDateNum.
							ptf.item.pubDateNum = PodcastTimeFormatter.parseToMillis(ptf.item.pubDate);
						} else if (name.equals("itunes:explicit")) {
							ptf.item.explicit = value;
						} else if (name.equals("itunes:duration")) {
							ptf.item.duration = value;
						} else if (name.equals("enclosure")) {
							NamedNodeMap attributes = child.getAttributes();
							
							if (attributes != null) {
								if (attributes.getNamedItem("url") != null) {
									ptf.item.itemUrl = attributes.getNamedItem("url").getNodeValue();
								}
								if (attributes.getNamedItem("type") != null) {
									ptf.item.itemType = attributes.getNamedItem("type").getNodeValue();
								}
								if (attributes.getNamedItem("length") != null) {
									ptf.item.itemLengthText = attributes.getNamedItem("length").getNodeValue();
								}
							}
						}
					}

					// Each episode takes the channel image.
					ptf.item.image = ch.image; // image from channel

					items.add(ptf);
					
					// saveItem returns an item only for a fresh insert, so updated episodes never
					// reach the schedule, queue or removal lists.
					if (itemsEnabled) {
						EpisodeItem item = saveItem(db, ptf, ch.id, rdb);
						
						if (item != null) {
							// check pending tasks
							if (so.filterMode == 1) {
								scheduleItems.add(item);
							}
							
							if (so.sortGroup > 0) {
								queueItems.add(item);
							}
							
							if (so.displayMode > 0) {
								// hide/remove old
								removeItems.add(item);
							}
						}
					}
				}

				// Reloading from the database replaces the parsed list with stored rows, limited
				// and ordered by the sort options.
				loadFromDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(rdb);
			}
			
			// Scheduling happens before queueing, and each list holds only episodes inserted in
			// this run.
			scheduleItems(scheduleItems);
			
			queueDownloads(queueItems);
			
			if (itemsEnabled) {
				// displayMode is passed as the number of episodes to keep.
				if (so.displayMode > 0) {
					// hide or remove
					removeOldItems(context, ch, so.displayMode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failing close is only printed, so it cannot escape refreshFeed.
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * will involve heavy db and file system operations
	 */
	private void removeOldItems(Context context, Channel ch, int max) {
		// Trims a channel to max kept episodes in two passes: first over download records, then
		// over files on disk that no download record covers. Neither pass deletes the file named
		// by BGService.currentUrl.
		PodcastDatabase pdb = new PodcastDatabase(context);			
		
		long cid = ch.id;
		List<DownloadItem> downloads = new ArrayList<DownloadItem>();
		
		// Download rows come newest first by primary key; the list is sorted again with
		// SortEntryComparator before trimming.
		String selectQuery = "SELECT * FROM download " + "WHERE channelIdfk = " + cid + " ORDER BY idpk DESC ";
		
		SQLiteDatabase 				db 		= pdb.getReadableDatabase();
		Cursor 						cursor 	= db.rawQuery(selectQuery, null);
		
		if (cursor.moveToFirst()) {
			do {
				// Column indexes are looked up for each row, and numeric columns are read as
				// strings and then parsed.
				int idpkCol 			= cursor.getColumnIndex("idpk");
	            int nameCol 			= cursor.getColumnIndex("name");
	            int urlCol 				= cursor.getColumnIndex("url");
	            int filenameCol 		= cursor.getColumnIndex("filename");
	            int bDownloadedNumCol 	= cursor.getColumnIndex("bDownloadedNum");
	            int bProcessedNumCol 	= cursor.getColumnIndex("bProcessedNum");
	            int bErrorNumCol 		= cursor.getColumnIndex("bErrorNum");
	            int bDeletedNumCol 		= cursor.getColumnIndex("bDeletedNum");
	            int bReadNumCol 		= cursor.getColumnIndex("bReadNum");
	            int createDateCol 		= cursor.getColumnIndex("createDate");
	            int orderNumCol 		= cursor.getColumnIndex("orderNum");
	            int channelIdfkCol 		= cursor.getColumnIndex("channelIdfk");
	            int typeIdfkCol 		= cursor.getColumnIndex("typeIdfk");
	            int feedIdfkCol 		= cursor.getColumnIndex("feedIdfk");
	            int bAudioNumCol 		= cursor.getColumnIndex("bAudioNum");
	            int sizeNumCol 			= cursor.getColumnIndex("sizeNum");
	            int sizeCol 			= cursor.getColumnIndex("size");
	            int xmlCol 				= cursor.getColumnIndex("xml");
	            int imageCol 			= cursor.getColumnIndex("image");
	            int tagCol 				= cursor.getColumnIndex("tag");
	            int retryNumCol 		= cursor.getColumnIndex("retryNum");
	            int errorMessageCol 	= cursor.getColumnIndex("errorMessage");
	    		
	    		DownloadItem i = new DownloadItem();
	    		
	    		i.id 				= Integer.parseInt(cursor.getString(idpkCol));
	    		i.name 				= cursor.getString(nameCol);
	    		i.url 				= cursor.getString(urlCol);
	    		i.filename			= cursor.getString(filenameCol);
	    		i.downloadedNum 	= Long.parseLong(cursor.getString(bDownloadedNumCol));
	    		i.processedNum 		= Long.parseLong(cursor.getString(bProcessedNumCol));
	    		i.errorNum 			= Long.parseLong(cursor.getString(bErrorNumCol));
	    		i.deletedNum 		= Long.parseLong(cursor.getString(bDeletedNumCol));
	    		i.readNum 			= Long.parseLong(cursor.getString(bReadNumCol));
	    		cursor.getString(createDateCol);
	    		i.orderNum 			= Long.parseLong(cursor.getString(orderNumCol));
	    		i.channelIdfk 		= Long.parseLong(cursor.getString(channelIdfkCol));
	    		i.typeIdfk 			= Long.parseLong(cursor.getString(typeIdfkCol));
	    		i.feedIdfk 			= Long.parseLong(cursor.getString(feedIdfkCol));
	    		i.audioNum 			= Long.parseLong(cursor.getString(bAudioNumCol));
	    		i.sizeNum 			= Long.parseLong(cursor.getString(sizeNumCol));
	    		i.size 				= Long.parseLong(cursor.getString(sizeCol));
	    		i.xml 				= cursor.getString(xmlCol);
	    		i.image 			= cursor.getString(imageCol);
	    		i.tag 				= cursor.getString(tagCol);
	    		i.retryNum 			= Long.parseLong(cursor.getString(retryNumCol));
	    		i.errorMessage 		= cursor.getString(errorMessageCol);
	    		downloads.add(i);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		int bDeleteLocal	= 0; // deleted local files
		
		// Everything after the first max entries is removed. With 7 downloads and max 5, the
		// entries at positions 5 and 6 lose their file, their record and their playlist entry.
		if (downloads.size() > max) {
			Collections.sort(downloads, new SortEntryComparator(this));
			
			List<DownloadItem> array 	= downloads.subList(max, downloads.size());
			
		    for (int m=0;m!=array.size();m++) {
		    	DownloadItem d = array.get(m);
		        String lp = AppUtils.getLocalPath(d.url);
		    	// delete downloads, local files, playlists, etc
		        if (AppUtils.fileExists(lp)) {
		        	// deletelocal
		        	if (BGService.currentUrl == null) {
		        		BGService.currentUrl = "";
		        	}
		        	// A null current URL was turned into an empty string just above, so this
		        	// comparison always has a value. The playing file stays on disk, but its
		        	// download record and playlist entry are still removed below.
		        	if (!lp.equals(BGService.currentUrl)) {
		        		AppUtils.deleteFile(lp);
		        		AppUtils.logMessage("Keep removed (file): " + array.get(m).name);
		        	}
		        	
		        	// Counted whenever the file existed, even when it was kept because it is
		        	// playing.
		        	bDeleteLocal++;
		        }
		        
		        // delete download
		        AppUtils.logMessage("Keep removed (record): " + array.get(m).name);
		        pdb.deleteDownload(d);
		        
		        // delete playlist entry
		        try {		        
		        	// A playlist failure is printed and does not stop the loop, so the remaining
		        	// downloads are still trimmed.
		        	Episode pi = pdb.getPlaylistByUrl(d.url);
		        	
		        	if (pi != null) {
		        		// delete
		        		pdb.deletePlaylistItem(pi);
		        		
		        		// The current activity is told through DeletedPlaylistItemRunnable; when
		        		// there is none, only a status message is shown.
		        		if (Appi.getCurrentActivity() != null) {
		        			AppUtils.runOnActivity(Appi.getCurrentActivity(), new DeletedPlaylistItemRunnable(this));
		        		} else {
		        			AppUtils.showStatus("bg_deleted_playlist_item");
		        		}
		        	}
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
		    }
		}
	
	    // fallback: scan the channel's items for local files
	    int bAvailables = downloads.size() - bDeleteLocal;
	    // bAvailables counts the download records whose file was not counted as deleted. The
	    // second pass reads up to 5000 stored items of the channel and keeps those whose local
	    // file exists.
	    int contMax 	= 5000;
	    
	    List<EpisodeItem> fileList	= pdb.getItems(ch.id, contMax, 1);
	    
	    List<EpisodeItem> filtered = new ArrayList<EpisodeItem>();
	    for (int m=0;m!=fileList.size();m++) {
	        EpisodeItem d = fileList.get(m);
	    	
	        String lp = AppUtils.getLocalPath(d.itemUrl);
	        if (AppUtils.fileExists(lp)) {
	        	filtered.add(d); // yes, exists physically
	        } 
	    }
	    
	    // ok, part two
	    if (filtered.size() > max) {
	    	// Only when more files exist than max are the files without a download record
	    	// considered, since the first pass did not cover them.
	    	List<EpisodeItem> ignoredList	= new ArrayList<EpisodeItem>();
	    	for (int m=0;m!=filtered.size();m++) {
	    		EpisodeItem d = filtered.get(m);
	    		DownloadItem i 	= pdb.getDownloadByUrl(d.itemUrl);
	    		if (i == null) {
	    			if (d != null) {
	    				AppUtils.logMessage("Item with filelist (maybe deleted): " + d.title);
	    				ignoredList.add(d);
	    			}
	    		}
	    	}
	    	
	    	// When fewer than max downloads remain, that many unrecorded files are spared. With
	    	// max 5 and 3 remaining downloads, startDeleteIndex is 2, so the first two files in
	    	// ignoredList stay and the rest are deleted; otherwise every unrecorded file is
	    	// deleted.
	    	int startDeleteIndex 	= 0; // for keep count only
	    	if (bAvailables < max) { 
	    		// low left in db record, but filelist has something
	    		startDeleteIndex 	= max - bAvailables;
	    		if (startDeleteIndex < 0) {
	    			startDeleteIndex = 0;
	    		}
	    	}
	    	
	    	for (int m=0;m!=ignoredList.size();m++) {
	    		if (m >= startDeleteIndex) {
	    			String url 	= ignoredList.get(m).itemUrl;
	    			String lp 	= AppUtils.getLocalPath(url);
	    			// do delete physical file only
	    			if (AppUtils.fileExists(lp)) {
	    	        	if (BGService.currentUrl == null) {
	    	        		BGService.currentUrl = "";
	    	        	}
	    	        	if (!lp.equals(BGService.currentUrl)) {
	    	        		AppUtils.deleteFile(lp);
	    	        		AppUtils.logMessage("Keep removed B (file): " + lp);
	    	        	}
	    			}
	    		}
	    	}
	    }
		
		pdb.close();	    
	}

	/**
	 * Hands each newly inserted episode, wrapped without a label, to the download queue in
	 * BGService and logs its title.
	 */
	private void queueDownloads(ArrayList<EpisodeItem> queueItems2) {
		for (int m=0;m!=queueItems2.size();m++) {
			BGService.loadDownloadQueue(wrapItem(queueItems2.get(m)), context);
			
			AppUtils.logMessage("Queued: " + queueItems2.get(m).title);
		}
	}
	
	/**
	 * Adds each episode to the playlist through PlaylistHelper, passing the argument 2.
	 */
	private void scheduleItems(ArrayList<EpisodeItem> scheduleItems2) {
		for (int m=0;m!=scheduleItems2.size();m++) {
			PlaylistHelper.addItemToPlaylist(context, wrapItem(scheduleItems2.get(m)), 2);
		}
	}

	/**
	 * Looks up the trimmed category text in BGService.categoryIds after turning &amp; into &, so
	 * "News &amp; Politics " becomes "News & Politics". A missing map, or any exception during the
	 * lookup, leaves -1.
	 */
	private static int getCategoryIndex(String cat1) {
		int						 index	= -1;
		
		try {
			if (BGService.categoryIds != null) {
				cat1 = cat1.replaceAll("&amp;", "&").trim();
				index = BGService.categoryIds.get(cat1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return index;
	}
	
	/**
	 * Copies the playlist row's columns into a new EpisodeItem under the same names.
	 */
	public static PodcastTimeFormatter fromDownloadRecord(Episode d) {
		PodcastTimeFormatter r = new PodcastTimeFormatter();
		
		r.item = new EpisodeItem();
		
		r.item.title 	= d.title;
		r.item.subtitle	= d.subtitle;
		r.item.author 	= d.author;
		r.item.image 	= d.image;
		r.item.summary 	= d.summary;
		r.item.guid 	= d.guid;
		r.item.pubDate 	= d.pubDate;
		r.item.pubDateNum = d.pubDateNum;
		r.item.explicit = d.explicit;
		r.item.duration = d.duration; 
		
		r.item.itemUrl 	= d.itemUrl;
		r.item.itemType = d.itemType;
		// The length text is not copied and starts empty, and the label stays unset.
		r.item.itemLengthText = "";
		
		r.item.id		= d.id;
		// channelIdfk is narrowed from long to int.
		r.item.channelIdfk 	= (int)d.channelIdfk;
		
		return r;
	}
	
	/**
	 * Wraps the item itself, not a copy, and leaves the label unset.
	 */
	public static PodcastTimeFormatter wrapItem(EpisodeItem d) {
		PodcastTimeFormatter r = new PodcastTimeFormatter();
		r.item = d;
		return r;
	}	
	
	/**
	 * @return the inserted item if success, null otherwise
	 */
	private EpisodeItem saveItem(PodcastDatabase db, PodcastTimeFormatter ptf, int channelId, SQLiteDatabase rdb) {
		// Without a database handle nothing is saved and null is returned.
		if (rdb != null) {
			try {
				// check for duplicate item
				long 			lid 		= 0;
				boolean 		bExist 		= false;
				
				// A channel inserted in this run cannot have items yet, so the lookup by enclosure
				// URL is skipped. Otherwise findItemId returns -1 when the channel has no row with
				// that URL.
				if (channelInserted) {
					bExist = false;
				} else {
					lid = db.findItemId(ptf.item.itemUrl, channelId, rdb);

					if (lid != -1) {
						bExist = true;
					}
				}
				
				String title = ptf.item.title;
				String subtitle 	= ptf.item.subtitle;
				String author	= ptf.item.author;
				String image	= ptf.item.image;
				String summary	= ptf.item.summary;
				String guid	= ptf.item.guid;
				String pubDate	= ptf.item.pubDate;
				String explicit	= ptf.item.explicit;
				String duration	= ptf.item.duration;
				
				String itemUrl	= ptf.item.itemUrl;
				String itemType	= ptf.item.itemType;
				String itemLengthText = ptf.item.itemLengthText;
				
				long pubDateNum = ptf.item.pubDateNum;	
				
				// The stored local file name is derived from the enclosure URL.
				String localfile = AppUtils.normalizeText(ptf.item.itemUrl);
				
				// For a new item the counters start at zero, and the row gets identical create and
				// modify dates.
				if (bExist == false) {
					ptf.item.title 					= title; 
					ptf.item.subtitle 				= subtitle;
					ptf.item.author 				= author; 
					ptf.item.image 					= image;
					ptf.item.summary 				= summary;
					ptf.item.guid 					= guid;
					ptf.item.pubDate 				= pubDate;
					ptf.item.explicit				= explicit;
					ptf.item.duration				= duration;
					
					ptf.item.itemUrl 				= itemUrl; 
					ptf.item.itemType 				= itemType;
					ptf.item.itemLengthText 		= itemLengthText;
					ptf.item.itemFilesize 			= 0;
					ptf.item.seekToNum 				= 0;	
					ptf.item.errorNum 				= 0;
					ptf.item.playNum 				= 0;
					ptf.item.seenNum 				= 0;
					ptf.item.favNum 				= 0;
					ptf.item.deleteNum 				= 0;
					
					ptf.item.orderNum 				= 0;		
					ptf.item.channelIdfk 			= channelId;
					ptf.item.localfile 				= localfile;
					ptf.item.xml 					= "";
					ptf.item.tag 					= "";
					ptf.item.pubDateNum 			= pubDateNum;
					
					long lret;
					if (rdb == null) {
						lret = -1;
					} else {
		                Date date = new Date();
		                ContentValues values = new ContentValues();
		                values.put("title", ptf.item.title);
		                values.put("subtitle", ptf.item.subtitle);
		                values.put("author", ptf.item.author);
		                values.put("image", ptf.item.image);
		                values.put("summary", ptf.item.summary);
		                values.put("guid", ptf.item.guid);
		                values.put("pubDate", ptf.item.pubDate);
		                values.put("explicit", ptf.item.explicit);
		                values.put("duration", ptf.item.duration);
		                values.put("durationNum", ptf.item.durationNum);
		                values.put("itemUrl", ptf.item.itemUrl);
		                values.put("itemType", ptf.item.itemType);
		                values.put("itemLengthText", ptf.item.itemLengthText);
		                values.put("itemFilesize", ptf.item.itemFilesize);
		                values.put("seekToNum", ptf.item.seekToNum);
		                values.put("errorNum", ptf.item.errorNum);
		                values.put("playNum", ptf.item.playNum);
		                values.put("seenNum", ptf.item.seenNum);
		                values.put("favNum", ptf.item.favNum);
		                values.put("deleteNum", ptf.item.deleteNum);
		                values.put("orderNum", ptf.item.orderNum);
		                values.put("channelIdfk", ptf.item.channelIdfk);
		                values.put("localfile", ptf.item.localfile);
		                values.put("language", ptf.item.language);
		                values.put("pubDateNum", ptf.item.pubDateNum);
						values.put("xml", ptf.item.xml);
		                values.put("tag", ptf.item.tag);
						values.put("modifyDate", db.dateFormat.format(date));
						values.put("createDate", db.dateFormat.format(date));
		                lret = rdb.insert("item", null, values);
					}
					
					// A failed insert gives -1, and then null is returned.
					ptf.item.id 			= (int)lret;
					if (lret == -1) {
						return null;
					}
					
					return ptf.item;
					
				} else {
					// existing item: update it
					ptf.item.id = (int)lid; 
					// For a known item only the title, dates, explicit flag, duration, URL, type
					// and local file are rewritten, so the play, seen, favourite and position
					// counters stay as stored. This path returns null.
					ptf.item.title 					= title;
					ptf.item.pubDate 				= pubDate;
					ptf.item.pubDateNum 			= pubDateNum;
					ptf.item.explicit				= explicit;
					ptf.item.duration				= duration;
					
					ptf.item.itemUrl 				= itemUrl; 
					ptf.item.itemType 				= itemType;
					ptf.item.localfile 				= localfile;
					
					// do an update
	                Date date = new Date();
	                ContentValues values = new ContentValues();
	                values.put("title", ptf.item.title);
	                values.put("pubDate", ptf.item.pubDate);
	                values.put("explicit", ptf.item.explicit);
	                values.put("duration", ptf.item.duration);
	                values.put("itemUrl", ptf.item.itemUrl);
	                values.put("itemType", ptf.item.itemType);
	                values.put("localfile", ptf.item.localfile);
	                values.put("pubDateNum", ptf.item.pubDateNum);
					values.put("modifyDate", db.dateFormat.format(date));
					// The row is matched by the id that findItemId returned.
					rdb.update("item", values, "idpk=?", new String[] {String.valueOf(ptf.item.id)});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		return null;
	}

	/**
	 * Closes rdb if it was opened; a failing close is only printed.
	 */
	private static void closeDatabase(SQLiteDatabase rdb) {
		if (rdb != null) {
			try {
				rdb.close();
			} catch (Exception e) {	e.printStackTrace(); }
		}
	}

	/**
	 * Collects attKey from every node that matches key, skipping nodes without it. On any failure
	 * it returns what was collected so far, and no match gives an empty array.
	 */
	private static String[] getAttributeValues(Document feedDoc,
			XPath xpath, String key, String attKey) {
		ArrayList<String> values = new ArrayList<String>();
		
		try {
			XPathExpression		 expr	= xpath.compile(key);
			NodeList 			 list	= (NodeList) expr.evaluate(feedDoc, XPathConstants.NODESET);
			String 				 lt		= "";
			if (list.getLength() > 0) {
				for (int m=0;m!=list.getLength();m++) {
					Node n = list.item(m);
					
					NamedNodeMap attrs = n.getAttributes();
	
					if (attrs != null) {
						if (attrs.getNamedItem(attKey) != null) {
							lt = attrs.getNamedItem(attKey).getNodeValue();
							values.add(lt);
						}
					}	
				}
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		String[] ret = new String[values.size()];
		ret = values.toArray(ret);
		
		return ret;
	}	
	
	/**
	 * Returns attKey from the first matching node that has it, or an empty string when none does
	 * or the expression fails.
	 */
	private static String getAttributeValue(Document feedDoc,
			XPath xpath, String key, String attKey) {
		try {
			XPathExpression		 expr	= xpath.compile(key);
			NodeList 			 list	= (NodeList) expr.evaluate(feedDoc, XPathConstants.NODESET);
			String 				 lt		= "";
			if (list.getLength() > 0) {
				for (int m=0;m!=list.getLength();m++) {
					Node n = list.item(m);
					
					NamedNodeMap attrs = n.getAttributes();
	
					if (attrs != null) {
						if (attrs.getNamedItem(attKey) != null) {
							lt = attrs.getNamedItem(attKey).getNodeValue();
							return lt;
						}
					}	
				}
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}		
		
		return "";
	}

	/**
	 * Returns the text content of the first node that matches key, including the text of nested
	 * elements, or an empty string when nothing matches or evaluation fails.
	 */
	private static String getNodeText(Document feedDoc, XPath xpath,
			String key) {
		try {
			XPathExpression		 expr	= xpath.compile(key);
			NodeList 			 list	= (NodeList) expr.evaluate(feedDoc, XPathConstants.NODESET);
			String 				 lt		= "";
			if (list.getLength() > 0) {
				lt = list.item(0).getTextContent();	
			}
			return lt;
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}
		
		return "";
	}
}
