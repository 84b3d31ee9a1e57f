/*
 * Shows the items of the last loaded podcast channel in a list with a header row for the channel.
 * From that list the user can play items, multi-select them to mark as read or add to the
 * playlist, filter by text, and open per-channel settings. loadItems is the central path: it reads
 * the feed URL from AppPrefs, loads the Channel for the header, then either starts an RssFetchTask
 * or reads stored items, filters them and notifies the adapter. String-keyed EventBus events
 * received between onStart and onStop trigger redraws, reloads or channel switches.
 * BGService.skipFlag is shared: markAllRead and markAllUnread set it, onResume reloads once when
 * it is set, and loadItems and switchChannel clear it.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public final class ChannelFragment extends Fragment {

	Context context;
	private View rootView;
	private TextView statusText;
	private RelativeLayout loadingPanel;
	private ProgressBar loadingProgress;
	SwipeRefreshLayout swipeRefreshLayout;
	SwipeRefreshLayout swipeRefreshLayoutEmpty;
	ListView listView;
	/**
	 * Rows shown below the header; the keys of adapter.checkedItems are used directly as indexes
	 * into this list.
	 */
	List<PodcastTimeFormatter> items = new ArrayList<PodcastTimeFormatter>();
	/**
	 * An empty string means no filter; it is reset to empty when a filter matches nothing.
	 */
	String filterText = "";
	/**
	 * Null until loadItems or switchChannel finds a channel; markAllRead and markAllUnread do
	 * nothing while it is null.
	 */
	Channel channel = null;
	LinearLayout headerLayout;

	private ImageView logo;
	private TextView titleView;
	private TextView subtitleView;
	protected ActionMode actionMode;

	ChannelListAdapter adapter;

	private LinearLayout settingLayout;
	int seenColor;
	int multipleSelectColor = 0;
	int notNewTitleColor = 0;
	TextView refreshingStatusView;
	
	private boolean menuVisible = false;	

	public ChannelFragment() {

	}	

	
	/**
	 * Selects the first row only when the list has rows; any exception is printed and swallowed.
	 */
	final void scrollToTop() {
		if (listView != null) {
			try {
				if (listView.getCount() > 0)
					listView.setSelection(0);
				listView.invalidateViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With a null or empty list, the loading text becomes the "no record" text and the spinner and
	 * header are hidden; otherwise the header is shown again.
	 */
	final void updateEmptyState() {
		if (items == null || items.size() == 0) {
			statusText.setText(context.getString(R.string.no_record));
			loadingProgress.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		}
		else {
			headerLayout.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * When skipFlag was set elsewhere, such as by markAllRead, the items are reloaded from storage
	 * once; otherwise the rows are only redrawn. Any open selection action mode is closed in both
	 * cases.
	 */
	@Override
	public final void onResume() {

		if (BGService.skipFlag) {
			BGService.skipFlag = false;
			loadItems(false);
		}
		else {
			if (listView != null) {
				listView.invalidateViews();
			}
		}
		
		finishActionMode();
		
		super.onResume();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the flag here stops a stale value from forcing a reload on the first resume.
		BGService.skipFlag = false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every other method uses this context, so calls that arrive before onCreateView would see
		// null.
		context = getActivity();

		seenColor = context.getResources().getColor(R.color.seen_color);
		multipleSelectColor = context.getResources().getColor(R.color.multiple_select_color);
		notNewTitleColor = context.getResources().getColor(R.color.not_new_title_color);
		
		rootView = inflater.inflate(R.layout.fragment_channel, container, false);
		statusText = (TextView) rootView.findViewById(R.id.emptyView);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.loadingProgress);
		loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
		refreshingStatusView = (TextView) rootView.findViewById(R.id.tvRefreshingStatus);

		listView = (ListView) rootView.findViewById(R.id.lvChannel);
		// The loading panel is shown in place of the list while the adapter has no rows.
		listView.setEmptyView(loadingPanel);

		// header shows the channel logo, title and menu button
		headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.titlebar_channel_header, listView, false);
		// The header takes position 0, so item positions are offset by the header count (see
		// ChannelItemClickListener).
		listView.addHeaderView(headerLayout);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		final MainActivity activity = (MainActivity) getActivity();
		listView.setMultiChoiceModeListener(new ChannelMultiChoiceListener(this, activity));
		
		statusText.setText(context.getString(R.string.loading));
		loadingProgress.setVisibility(View.VISIBLE);

		// One refresh layout wraps the list and one wraps the empty view, each with its own
		// listener, so pull-to-refresh works whether or not rows exist.
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayoutEmpty = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutEmpty);
		
		adapter = new ChannelListAdapter(this, context, R.layout.channel_list_row);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ChannelItemClickListener(this));
		
		swipeRefreshLayout.setOnRefreshListener(new ChannelRefreshListener(this));
		swipeRefreshLayoutEmpty.setOnRefreshListener(new EmptyRefreshListener(this));

		// The download queue is reloaded before the first loadItems call.
		BGService.reloadDownloadQueue(context);
		loadItems(false);
		
		return rootView;
	}

	

	/**
	 * Each time the menu becomes visible, the rows are redrawn without reloading the items.
	 */
	@Override
	public final void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		this.menuVisible = menuVisible;
		if (this.menuVisible)
			refreshList();
	}

	/**
	 * EventBus delivers by parameter type; of FileEvent messages, only "download_complete" causes
	 * a redraw.
	 */
	@SuppressWarnings("unused")
	public final void onEvent(FileEvent msg) {
		if (msg.name.equals("download_complete")) {
			refreshList();			
		}
	}

	/**
	 * Dispatches on msg.key. Some keys only redraw rows, some reload from storage and scroll to
	 * the top, and "switch_channel" and "add_rss_ok" treat msg.number as a channel id to switch
	 * to.
	 */
	public final void onEvent(final ItemArgs msg) {
		if (msg.key.equals("add_download_queue")) {
			refreshList();
		}
		else if (msg.key.equals("file_deleted")) {
			refreshList();
		}
		else if (msg.key.equals("switch_channel")) {			
			int channelId = msg.number;
			// The runnable is queued on the refresh layout's message queue, so it runs only after
			// this handler and switchChannel have returned.
			postRefresh();			
			switchChannel(channelId);
		}
		else if (msg.key.equals("add_playlist")) {
			loadItems(false);
			scrollToTop();
		}
		else if (msg.key.equals("refresh_orderby")
				|| msg.key.equals("clear_download")
				|| msg.key.equals("clear_playlist")
				|| msg.key.equals("mark_all_read")
				|| msg.key.equals("update_read_status")) {
			loadItems(false);
			scrollToTop();
		}
		else if (msg.key.equals("add_rss_ok")) { 
			int channelId = msg.number;
			// A value of -1 leaves the current channel unchanged.
			if (channelId != -1) {
				postRefresh();
				switchChannel(channelId);
			}
		}
		else if (msg.key.equals("delete_rss")) {
			
			PodcastDatabase db = null;
			
			// Events that arrive before onCreateView has set the context are ignored.
			if (context != null) {
			
				// after a channel is deleted, switch to the first remaining one
				db = new PodcastDatabase(context);
				Channel channel = null;				
				
				SQLiteDatabase openDb = db.getReadableDatabase();
				
				// Ordering by idpk ascending with a limit of "1" picks the remaining channel with
				// the smallest id.
				Cursor cursor = openDb.query("channel", new
						String [] { 
						"idpk", 
						"title", 
						"link", 
						"language", 
						"copyright", 
						"subtitle", 
						"author", 
						"summary", 
						"description", 
						"ownerName", 
						"ownerEmail", 
						"image", 
						"imageoffline", 
						"category", 
						"categoryText", 
						"explicitNum", 
						"catNum", 
						"xml", 
						"orderNum", 
						"disableNum", 
						"userDefineName",
						"url",
						"keyword",
						"tag",
						"serverUpdateDate", 
						"lastRefreshDate", 
						"createDate", 
						"modifyDate", 
						"colorNum", 
						"audioNum", 
						"cat1Idfk", 
						"cat2Idfk", 
						"cat3Idfk", 
						"cat4Idfk", 
						"cat5Idfk", 
						"customcatIdfk", 
						"json" 
				}, null, null, null, null, "idpk ASC", "1");
				if (cursor != null) {
					// No row means no channel remains; channel stays null and the empty branch
					// below runs.
					if (!cursor.moveToFirst()) {
						cursor.close();
						openDb.close();
					}
					else {				
							int idpkIndex = cursor.getColumnIndex("idpk");
							int titleIndex = cursor.getColumnIndex("title");
							int linkIndex = cursor.getColumnIndex("link");
							int languageIndex = cursor.getColumnIndex("language");
							int copyrightIndex = cursor.getColumnIndex("copyright");
							int subtitleIndex = cursor.getColumnIndex("subtitle");
							int authorIndex = cursor.getColumnIndex("author");
							int summaryIndex = cursor.getColumnIndex("summary");
							int descIndex = cursor.getColumnIndex("description");
							int ownerNameIndex = cursor.getColumnIndex("ownerName");
							int ownerEmailIndex = cursor.getColumnIndex("ownerEmail");
							int imageIndex = cursor.getColumnIndex("image");
							int imageOfflineIndex = cursor.getColumnIndex("imageoffline");
							int categoryIndex = cursor.getColumnIndex("category");
							int categoryTextIndex = cursor.getColumnIndex("categoryText");
							int explicitNumIndex = cursor.getColumnIndex("explicitNum");
							int catNumIndex = cursor.getColumnIndex("catNum");
							int xmlIndex = cursor.getColumnIndex("xml");
							int orderNumIndex = cursor.getColumnIndex("orderNum");
							int disableNumIndex = cursor.getColumnIndex("disableNum");
							int userDefineNameIndex = cursor.getColumnIndex("userDefineName");
							int urlIndex = cursor.getColumnIndex("url");
							int keywordIndex = cursor.getColumnIndex("keyword");
							int tagIndex = cursor.getColumnIndex("tag");
							int serverUpdateDateIndex = cursor.getColumnIndex("serverUpdateDate");
							int lastRefreshDateIndex = cursor.getColumnIndex("lastRefreshDate");
							int createDateIndex = cursor.getColumnIndex("createDate");
							int modifyDateIndex = cursor.getColumnIndex("modifyDate");
							int colorNumIndex = cursor.getColumnIndex("colorNum");
							int audioNumIndex = cursor.getColumnIndex("audioNum");
							int cat1IdfkIndex = cursor.getColumnIndex("cat1Idfk");
							int cat2IdfkIndex = cursor.getColumnIndex("cat2Idfk");
							int cat3IdfkIndex = cursor.getColumnIndex("cat3Idfk");
							int cat4IdfkIndex = cursor.getColumnIndex("cat4Idfk");
							int cat5IdfkIndex = cursor.getColumnIndex("cat5Idfk");
							int customCatIdfkIndex = cursor.getColumnIndex("customcatIdfk");
							int jsonIndex = cursor.getColumnIndex("json");
							
							// The numeric columns are read as text and parsed, so each must hold
							// non-null numeric text or the parse throws.
							int idpk = Integer.parseInt(cursor.getString(idpkIndex));
							String title = cursor.getString(titleIndex);
							String link = cursor.getString(linkIndex);
							String language = cursor.getString(languageIndex);
							String copyright = cursor.getString(copyrightIndex);
							String subtitle = cursor.getString(subtitleIndex);
							String author = cursor.getString(authorIndex);
							String summary = cursor.getString(summaryIndex);
							String desc = cursor.getString(descIndex);
							String ownerName = cursor.getString(ownerNameIndex);
							String ownerEmail = cursor.getString(ownerEmailIndex);
							String image = cursor.getString(imageIndex);
							String imageOffline = cursor.getString(imageOfflineIndex);
							String category = cursor.getString(categoryIndex);
							String categoryText = cursor.getString(categoryTextIndex);
							long explicitNum = Long.parseLong(cursor.getString(explicitNumIndex));
							long catNum = Long.parseLong(cursor.getString(catNumIndex));
							String xml = cursor.getString(xmlIndex);
							long orderNum = Long.parseLong(cursor.getString(orderNumIndex));
							long disableNum = Long.parseLong(cursor.getString(disableNumIndex));
							String userDefineName = cursor.getString(userDefineNameIndex);
							String url = cursor.getString(urlIndex);
							String keyword = cursor.getString(keywordIndex);
							String tag = cursor.getString(tagIndex);
							String serverUpdateDate = cursor.getString(serverUpdateDateIndex);
							String lastRefreshDate = cursor.getString(lastRefreshDateIndex);
							String createDate = cursor.getString(createDateIndex);
							String modifyDate = cursor.getString(modifyDateIndex);
							long colorNum = Long.parseLong(cursor.getString(colorNumIndex));
							long audioNum = Long.parseLong(cursor.getString(audioNumIndex));
							long cat1Idfk = Long.parseLong(cursor.getString(cat1IdfkIndex));
							long cat2Idfk = Long.parseLong(cursor.getString(cat2IdfkIndex));
							long cat3Idfk = Long.parseLong(cursor.getString(cat3IdfkIndex));
							long cat4Idfk = Long.parseLong(cursor.getString(cat4IdfkIndex));
							long cat5Idfk = Long.parseLong(cursor.getString(cat5IdfkIndex));
							long customCatIdfk = Long.parseLong(cursor.getString(customCatIdfkIndex));
							String json = cursor.getString(jsonIndex);
							
							channel = new Channel(idpk, title, link, language, copyright, subtitle, author, summary, desc, ownerName, ownerEmail, image, imageOffline, category, categoryText, explicitNum, catNum, xml, orderNum, disableNum, userDefineName, url, keyword, tag, serverUpdateDate, lastRefreshDate, createDate, modifyDate, colorNum, audioNum, cat1Idfk, cat2Idfk, cat3Idfk, cat4Idfk, cat5Idfk, customCatIdfk, json);
	
							cursor.close();
							openDb.close();
						}
				}
				else {
					openDb.close();
				}
				db.close();
				
				
				if (channel != null) {					
					
					int channelId = channel.id;
					if (channelId != -1)
					{
						postRefresh();
						switchChannel(channelId);
					}					
					
				}
				else
				{
					// Once no channel is left, the list is cleared and the empty state is shown.
					this.items = new ArrayList<PodcastTimeFormatter>();
					if (this.adapter != null) {
						this.adapter.notifyDataSetChanged();
					}					
					updateEmptyState();
				}
			}
		}
		else if (msg.key.equals("page_turn")) {
			scrollToTop();
		} 
		else if (msg.key.equals("play_complete")) {					
			loadItems(false);
			scrollToTop();
		}
		else if (msg.key.equals("play_audio")) {
			if (listView != null) {
				listView.invalidateViews();
			}
		}
		else if (msg.key.equals("page_turn_group_action")) {
			finishActionMode();
		}
	}
	
	/**
	 * Finishing the action mode ends the multi-selection; failures are printed and ignored.
	 */
	public final void finishActionMode() {
		try {
			if (actionMode != null)
				actionMode.finish();
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void postRefresh() {
		swipeRefreshLayout.post(new ChannelScrollRunnable(this));
	}
	
	/**
	 * The adapter exists only after onCreateView, so checking it also guarantees listView is set;
	 * items are not reloaded.
	 */
	private void refreshList() {
		if(adapter != null){
			listView.invalidateViews();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Registration here must stay balanced with unregister in onStop, so events reach the
		// fragment only while it is started.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public final void onStop() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Walks the checked entries from last to first and acts only on entries whose value is true,
	 * marking each item's URL as seen. It then posts "update_read_status", which this fragment
	 * answers with a reload, and ends the action mode. An exception stops the loop and leaves the
	 * mode open.
	 */
	public final void markSelectedRead(ActionMode mode) {

		try {
			SparseBooleanArray checked = adapter.checkedItems;
			int count = checked.size();

			for (int i= count -1; i >= 0; i--) {
				if (checked.valueAt(i) == true) {
					PodcastTimeFormatter podcastTimeFormatter = items.get(checked.keyAt(i));
					if (podcastTimeFormatter.item != null) {
						PlaylistHelper.markItemSeen(context, podcastTimeFormatter.item.itemUrl);
					}
				}
			}
			Toast.makeText(context, context.getString(R.string.all_marked_finish), Toast.LENGTH_SHORT).show();
			AppUtils.postEvent("update_read_status");
			mode.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	/**
	 * Counts only the items the helper reports as added, and each selected item gets a download
	 * record when autoDownload is set. For example, with 3 selected and 1 already listed, the
	 * count is 2: downloads are dispatched, "add_playlist" is posted and the toast says 2. With a
	 * count of 0 there is no dispatch, event or toast, although download records may still have
	 * been made.
	 */
	public final void addSelectedToPlaylist(ActionMode mode, boolean autoDownload) {
		try {
			int playlistCount = 0;
			SparseBooleanArray checked = adapter.checkedItems;
			int count = checked.size();
			for (int i= count -1; i >= 0; i--) {
				if (checked.valueAt(i) == true) {
					PodcastTimeFormatter selectedItem = items.get(checked.keyAt(i));
					boolean added = PlaylistHelper.addItemToPlaylist(context, selectedItem, 2);
					if (added) {
						playlistCount++;
					}
					if (autoDownload) {
						BGService.ensureDownloadRecord(selectedItem, context);
					}
				}
			}
			if (playlistCount > 0) {
				if (autoDownload) {
					BGService.reloadDownloadQueue(context);
					BGService.dispatchDownloads(context);
				}

				AppUtils.postEvent("add_playlist");
			}

			if (playlistCount > 0) {
				if (autoDownload)
					Toast.makeText(context, context.getString(R.string.added_x_to_playlist_download, playlistCount), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(context, context.getString(R.string.added_x_to_playlist, playlistCount), Toast.LENGTH_SHORT).show();
			}

			mode.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * Plays only items with a non-empty URL, which requires selectedItem.item to be non-null. It
	 * first saves the item's label and URL as the last played, then picks the player. The rows are
	 * redrawn even when nothing was played.
	 */
	public static void handleItemClick(Context context, PodcastTimeFormatter selectedItem, ListView lv) {
		
		if (context != null) {
			if (selectedItem.item.itemUrl != null && (!selectedItem.item.itemUrl.equals(""))) {


                AppPrefs.getInstance(context); AppPrefs.setLastPlayChannelFeedUrl(selectedItem.label);
                AppPrefs.getInstance(context); AppPrefs.setLastPlayItemUrl(selectedItem.item.itemUrl);


				// Formats that MediaSourceFactory does not support go to playVideo instead.
				if (MediaSourceFactory.isSupportedFormat(selectedItem)) {
					BGService.playAudioExo(context, selectedItem);
				}
				else {
					BGService.playVideo(context, selectedItem);
				}				
			}
		}

		if (lv != null) {			
			lv.invalidateViews();
		}
	}


	/**
	 * Clears skipFlag first so the next onResume does not reload again. With downloadFirst set,
	 * the feed is fetched over the network on the thread pool; otherwise the stored items are
	 * read. An empty or null feed URL shows the empty state in both branches.
	 */
	void loadItems(boolean downloadFirst) {
		
		BGService.skipFlag = false;
		
		AppPrefs.getInstance(context).loadSettings();

        String feedUrl = AppPrefs.lastLoadedChannelFeedUrl;

		PodcastDatabase podcastDatabase = new PodcastDatabase(context);
		
		channel = podcastDatabase.getChannelByUrl(feedUrl); 
		podcastDatabase.close();
		
		if (channel != null) {			
			showChannelHeader(channel);		
		}

		if (downloadFirst) {			
			if (feedUrl == null || feedUrl.equals("")) {
				updateEmptyState();
			}
			else
			{
				RssFetchTask task = new RssFetchTask(ChannelFragment.this);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{feedUrl});
			}											
		}
		else
		{
			if (feedUrl == null || feedUrl.equals("")) {				
				updateEmptyState();
					
			}
			else
			{
				items = FeedUpdater.loadItems(context, feedUrl);
				
				// The match is a case-sensitive substring test on the title or subtitle, so both
				// must be non-null. When nothing matches, the full list stays, a toast follows
				// after 300 ms and the filter is dropped. For example, "news" matching 0 of 20
				// items leaves all 20 shown.
				if (filterText.equals("") == false) {
					List<PodcastTimeFormatter> filterList = new ArrayList<PodcastTimeFormatter>();
					for (int i=0; i != items.size(); i++) {
						PodcastTimeFormatter item = items.get(i);
						if (item.item.title.contains(filterText) || item.item.subtitle.contains(filterText)) {
							filterList.add(item);
						}
					}

					if (filterList.size() > 0) {
						items = filterList;
					}
					else {

						AppUtils.postDelayed(getActivity(), 300, new NoFilterResultRunnable(this));

						filterText = "";
					}
				}


				SQLiteDatabase openDb = null; 
				openDb = podcastDatabase.getReadableDatabase();
				
				
				// Each row's enabled flag is set from whether its URL is found by
				// playlistContains, using one open database for the whole loop.
				for (int i=0; i != items.size(); i++) {
					
					PodcastTimeFormatter item = items.get(i);
					item.enabled = PodcastDatabase.playlistContains(openDb, item.item.itemUrl);
				}
				
				openDb.close();
				
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
		
		
	}

	/**
	 * Saving the feed URL as the last loaded one makes later loadItems calls use this channel. A
	 * channel with an empty URL still changes the header, but the saved URL and the item list stay
	 * as they were.
	 */
	private void switchChannel(int channelId) {
		BGService.skipFlag = false;
		Channel selectedChannel = new PodcastDatabase(context).getChannel(channelId);
		String feedUrl = selectedChannel.url;
		channel = selectedChannel;
		showChannelHeader(selectedChannel);
		if (feedUrl != null && !feedUrl.equals("")) {
			AppPrefs.getInstance(context);
			AppPrefs.setLastLoadedChannelFeedUrl(feedUrl);
			new RssFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{feedUrl});
		}
	}

	/**
	 * Writes the converted title and subtitle back into the given Channel object, so the caller's
	 * instance changes. channel.image must be non-null; an empty value is replaced with "dummy".
	 * The settings row is always hidden.
	 */
	private void showChannelHeader(Channel channel) {
		if (headerLayout != null) {

			logo = (ImageView) headerLayout.findViewById(R.id.logo);
			titleView = (TextView) headerLayout.findViewById(R.id.tvTitle);
			subtitleView = (TextView) headerLayout.findViewById(R.id.tvSubtitle);

			channel.title = AppUtils.convertText(context, channel.title);
			channel.subtitle = AppUtils.convertText(context, channel.subtitle);

			titleView.setText(channel.title);
			subtitleView.setText(channel.subtitle);

			headerLayout.findViewById(R.id.ivDown);

			if (channel.image.equals("")) channel.image = "dummy";

			logo.setOnClickListener(new BackClickListener(this));

			settingLayout = (LinearLayout) headerLayout.findViewById(R.id.settingLayout);
			settingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the text and reloads from storage, without fetching over the network.
	 */
	public final void filter(String filter) {
		filterText = filter;
		
		loadItems(false);
	}

	/**
	 * Sets seenNum to 1 on every item row of this channel and posts "mark_all_read", which reloads
	 * this fragment. It also sets skipFlag so the next onResume reloads too.
	 */
	final void markAllRead() {
		if (channel != null) {
			PodcastDatabase db = new PodcastDatabase(context);
			String[] args = {String.valueOf(channel.id)};
			SQLiteDatabase openDb = db.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("seenNum", Integer.valueOf(1));
			openDb.update("item", values, "channelIdfk=?", args);
			db.close();
			AppUtils.postEvent("mark_all_read");
			BGService.skipFlag = true;
		}
	}

	/**
	 * Same as markAllRead, but with seenNum 0; it posts the same "mark_all_read" key.
	 */
	final void markAllUnread() {
		if (channel != null) {
			PodcastDatabase db = new PodcastDatabase(context);
			String[] args = {String.valueOf(channel.id)};
			SQLiteDatabase openDb = db.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("seenNum", Integer.valueOf(0));
			openDb.update("item", values, "channelIdfk=?", args);
			db.close();
			AppUtils.postEvent("mark_all_read");
			BGService.skipFlag = true;
		}
	}

	/**
	 * Each listener is given this fragment, and some also get the text field; any filtering
	 * behaviour lives in those classes.
	 */
	final void showFindDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.action_find);
		View view = inflater.inflate(R.layout.find_layout, null);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		EditText findText = (EditText) view.findViewById(R.id.txtFind);
		findText.addTextChangedListener(new FindTextWatcher(this));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new FindOkClickListener(this, findText));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new FindCancelClickListener(this));
		dialog.setOnDismissListener(new FindDismissListener(this, findText));
		dialog.setCancelable(true);
		dialog.show();
	}

    /**
     * The options are parsed from channel.xml, and each spinner's initial index comes from one
     * SortOptions field, so those fields act as positions in the matching string arrays. On OK,
     * all five spinners are passed to SortDialogClickListener. The dialog is not cancelable, so
     * only its buttons close it.
     */
    public static void showChannelSettings(Context context, Channel channel) {

		if (context != null) {

			SortOptions sortOptions = AppUtils.parseSortOptions(channel.xml);
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			View view = LayoutInflater.from(context).inflate(R.layout.channel_setting_dialog, null);
			Spinner spinnerShowConfig = (Spinner) view.findViewById(R.id.spinnerShowConfig);
			Spinner spinnerSortByConfig = (Spinner) view.findViewById(R.id.spinnerSortByConfig);
			Spinner spinnerAutoKeep = (Spinner) view.findViewById(R.id.spinnerAutoKeep);
			Spinner spinnerAutoAdd = (Spinner) view.findViewById(R.id.spinnerAutoAdd);
			Spinner spinnerAutoDownload = (Spinner) view.findViewById(R.id.spinnerAutoDownload);

			AppUtils.setSpinnerItems(context, spinnerShowConfig, context.getResources().getStringArray(R.array.showConfigArray));
			AppUtils.setSpinnerItems(context, spinnerSortByConfig, context.getResources().getStringArray(R.array.sortByConfigArray));
			AppUtils.setSpinnerItems(context, spinnerAutoAdd, context.getResources().getStringArray(R.array.autoAddPLArray));
			AppUtils.setSpinnerItems(context, spinnerAutoDownload, context.getResources().getStringArray(R.array.autoDownloadArray));
			AppUtils.setSpinnerItems(context, spinnerAutoKeep, context.getResources().getStringArray(R.array.autoKeepArray));

			spinnerShowConfig.setSelection(sortOptions.orderDirection);
			spinnerSortByConfig.setSelection(sortOptions.orderBy);
			spinnerAutoAdd.setSelection(sortOptions.filterMode);
			spinnerAutoDownload.setSelection(sortOptions.sortGroup);
			spinnerAutoKeep.setSelection(sortOptions.displayMode);

			// set prompt title
			alertDialogBuilder.setTitle(context.getString(R.string.channel_advanced_setting))
			.setCancelable(false)
			.setView(view)
			.setPositiveButton(context.getString( R.string.ok), new SortDialogClickListener(spinnerShowConfig, spinnerSortByConfig, spinnerAutoAdd, spinnerAutoDownload, spinnerAutoKeep, channel, context))
			.setNegativeButton(context.getString(R.string.cancel),new CancelClickListener());

			// create & show alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
    }
}
