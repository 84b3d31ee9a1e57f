/*
 * Shows the subscribed channels in a sticky-header grid and manages them. Channels and custom
 * categories are read from PodcastDatabase into the channels, categories and categoryNames fields,
 * sorted by category, and handed to SubscriptionGridAdapter. A refresh starts one RssUpdateTask
 * per unmuted channel, and the small listener and callable classes count completions down through
 * pendingRefreshCount and stop the swipe spinner. Between onStart and onStop, the fragment also
 * receives EventBus ItemArgs events that reload the list, redraw it or toggle the spinner. Static
 * helpers mute, unmute, delete and look up channels for callers that hold only a Context.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public final class SubscriptionFragment extends Fragment{
	
	
	/**
	 * Package-private so the click listeners can call notifyDataSetChanged after changing the
	 * display mode.
	 */
	SubscriptionGridAdapter adapter;
	private View rootView;
	
   
    FloatingActionButton fab;
    private RelativeLayout emptyView;
    private TextView emptyViewText;
    private ImageView displayModeButton;
    
    private StickyGridHeadersGridView gridView; 
    SwipeRefreshLayout swipeRefresh;
    TextView refreshStatusView;
    
	/**
	 * Set in onCreateView and null before it. Dialogs, toasts and database handles are all built
	 * from it.
	 */
	Context activity;
	private boolean initialized = false;
	/**
	 * Number of feeds whose refresh has not yet reported back. loadChannels sets it to the channel
	 * count, each updateRssProgress call returns the new value, and refreshChannels and the
	 * delete_rss event reset it to 0.
	 */
	int pendingRefreshCount = 0;
	
	/**
	 * Replaced wholesale on every load with a fresh database read, then sorted in place by
	 * category id.
	 */
	List<Channel> channels = new ArrayList<Channel>() ;
	List<Category> categories = new ArrayList<Category>();
	/**
	 * Maps each category id to its title. It is rebuilt by loadCategories and stays null until the
	 * first load.
	 */
	Hashtable<Integer, String> categoryNames;
	
	private View feedUrlDialogView;
	
	static{
		// allocated once when the class is loaded; the instance is not kept
		new android.support.v4.util.LruCache<>(2097152);
	}
	
	/**
	 * Arguments are an empty bundle; the fragment reads no arguments.
	 */
	public static SubscriptionFragment newInstance() {
		SubscriptionFragment fragment = new SubscriptionFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		activity = this.getActivity(); 
		rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
		this.fab = (FloatingActionButton) rootView.findViewById(R.id.fabAdd);
		this.refreshStatusView = (TextView) rootView.findViewById(R.id.tvRefreshingStatus);
		this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		this.gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.subscriptionGridview);
		emptyView = (RelativeLayout)rootView.findViewById(R.id.emptyView);
		emptyViewText = (TextView)rootView.findViewById(R.id.emptyViewText);
		this.displayModeButton = (ImageView) rootView.findViewById(R.id.ivChangeDisplayMode);
		
        // The empty view shows the help or loading text set at the end of loadChannels.
        gridView.setEmptyView(emptyView);
		// The adapter gets this fragment and two layout ids, one for category header rows and one
		// for channel rows.
		adapter = new SubscriptionGridAdapter(this, activity, R.layout.subscription_header_row, R.layout.subscription_list_row);
		gridView.setAdapter(adapter);

        // Set header click listener
        gridView.setOnHeaderClickListener(new CategoryHeaderClickListener(this));
	    gridView.setOnScrollListener(new ChannelScrollListener(this));
		fab.setOnClickListener(new ActivityOpenClickListener(this));
        displayModeButton.setOnClickListener(new DisplayModeClickListener(this));
		swipeRefresh.setOnRefreshListener(new FragmentRefreshListener(this));

        // Top and bottom padding are 1.2 times the side padding; a padding of 10 px gives 12 px
        // above and below.
        int padding = (int) getResources().getDimension(R.dimen.grid_padding);
        gridView.setPadding(padding,(int) (padding * 1.2), padding, (int) (padding * 1.2));
		
		// Column count follows the current orientation; onConfigurationChanged updates it when the
		// orientation changes.
		if (AppUtils.isPortrait(activity)){
			gridView.setNumColumns(AppUtils.getPortraitColumns(activity));
		}else{
			gridView.setNumColumns(AppUtils.getLandscapeColumns(activity));
		}

        // The first load is delayed by MainActivity.bottomPlayerHeightLarge instead of running while the view
        // is being created.
        AppUtils.runLater(this.getActivity(), MainActivity.bottomPlayerHeightLarge,
                new FragmentRefreshRunnable(this));
        // Sets the mode icon from the stored preference before the view is returned.
        updateDisplayModeIcon();
		return rootView;
	}

    /**
     * Picks the icon from AppPrefs.subscriptionByCategory. DisplayModeClickListener calls it again
     * after each toggle.
     */
    void updateDisplayModeIcon() {
        if (AppPrefs.subscriptionByCategory){
            displayModeButton.setImageResource(R.drawable.ic_action_mode_block);
        }else{
            displayModeButton.setImageResource(R.drawable.ic_action_mode_cat);
        }
    }

    // Fetches all feeds from the network unless they were retrieved in the last five minutes
    void refreshChannels(SwipeRefreshLayout layout) {
        // The count restarts at 0. A network fetch happens only when the device is online and the
        // last fetch is more than five minutes old; otherwise the list is only reloaded from the
        // database.
        pendingRefreshCount = 0;
        if (AppUtils.isNetworkAvailable(activity)) {
            if (!wasRecentlyUpdated()) {
                loadChannels(true);
            } else {
                loadChannels(false);
            }
        } else {
            loadChannels(false);
        }
    }

    /**
     * Builds a single-choice list of category titles with the channel's current category
     * preselected. If no category matches, the first row is preselected. OK applies the checked
     * row, and the neutral button opens the add-category dialog, which then reopens this one.
     */
    void showCategoryDialog(Channel channel) {
        if (channel != null) {
            String title = activity.getString(R.string.action_custom_category);
            String okBtnTxt = activity.getString(R.string.ok);
            String cancelBtnTxt = activity.getString(R.string.cancel);
            String neutralBtnTxt = activity.getString(R.string.add_category);

            DialogInterface.OnClickListener ok = new ChannelCategoryClickListener(this, channel);
            DialogInterface.OnClickListener cancel = new CategoryCancelClickListener(this);
            DialogInterface.OnClickListener neutral
                    = new CategoryNeutralClickListener(this, channel);

            // The titles array and the categories list share indexes, so the checked position can
            // be mapped straight back to a category in updateChannelCategory.
            String[] categoryNamesArray = new String[categories.size()];
            int checkedItem = 0;
            for (int i = 0; i != categories.size(); i++) {
                categoryNamesArray[i] = categories.get(i).title;
                if (channel.customcatIdfk == categories.get(i).id) {
                    checkedItem = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(title);

            builder.setNegativeButton(cancelBtnTxt, cancel);
            builder.setPositiveButton(okBtnTxt, ok);
            builder.setNeutralButton(neutralBtnTxt, neutral);
            // A null item listener means tapping a row only moves the selection; nothing is saved
            // until OK.
            builder.setSingleChoiceItems(categoryNamesArray,
                    checkedItem, null);
            builder.show();
        }
    }

    /**
     * Stores the channel's feed URL as the last loaded channel and swaps a new ChannelFragment
     * into the child container, on the back stack so Back returns to the grid. The new fragment's
     * arguments carry no channel.
     */
    void openChannel(Channel channel) {
        AppPrefs.getInstance(activity);
        AppPrefs.setLastLoadedChannelFeedUrl(channel.url);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        ChannelFragment channelFragment = new ChannelFragment();
        channelFragment.setArguments(new Bundle());
        transaction.replace(R.id.firstFragmentRootId, channelFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    void showChannelMenu(final Context context, final Channel channel, View anchor){
        if (anchor != null && channel != null) {
            PopupMenu popupMenu = new PopupMenu(activity, anchor);
            popupMenu.getMenuInflater().inflate(R.menu.subscription_item_menu, popupMenu.getMenu());
            final MenuItem vMute = popupMenu.getMenu().findItem(R.id.action_mute);
            final MenuItem vUnmute = popupMenu.getMenu().findItem(R.id.action_unmute);
            // disableNum 0 means the channel is not muted, so only Mute is offered; any other
            // value offers only Unmute.
            if (channel.disableNum == 0){
                vMute.setVisible(true);
                vUnmute.setVisible(false);
            }else{
                vMute.setVisible(false);
                vUnmute.setVisible(true);
            }

            popupMenu.setOnMenuItemClickListener(
                new ChannelMenuClickListener(this, context, channel));
            popupMenu.show();
        }
    }

	/**
	 * Writes the mute to the database, then sets disableNum on the in-memory channel so the grid
	 * reflects it without a reload. The posted event makes a started fragment redraw its grid
	 * views.
	 */
	public static void muteChannel(Context context, Channel channel){
		if (channel != null && context != null){
			
			PodcastDatabase dbHelper = new PodcastDatabase(context);
			dbHelper.disableChannel(channel.id);
			dbHelper.close();

            channel.disableNum = 1;

			Toast.makeText(context, context.getString(R.string.muted), Toast.LENGTH_SHORT).show();
			AppUtils.postEvent("mute_setting_change");
		}
	}
	
	/**
	 * Mirror of muteChannel: re-enables the channel in the database, clears disableNum in memory
	 * and posts the same redraw event.
	 */
	public static void unmuteChannel(Context context, Channel channel){
		if (channel != null && context != null){
			
			PodcastDatabase dbHelper = new PodcastDatabase(context);
			dbHelper.enableChannel(channel.id);
			dbHelper.close();
			
			channel.disableNum = 0;
			
			Toast.makeText(context, context.getString(R.string.unmuted), Toast.LENGTH_SHORT).show();
			AppUtils.postEvent("mute_setting_change");
		}
	}
		
	 /**
	  * The dialog cannot be cancelled by tapping outside it. The positive button gets a
	  * placeholder handler here, which FeedUrlDialogShowListener replaces once the dialog is shown
	  * so that invalid input does not close it. A non-null candidate URL pre-fills the field.
	  */
	 public final void showAddFeedDialog(final Context context, String candidateFeedUrl){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	     	feedUrlDialogView = LayoutInflater.from(context).inflate(R.layout.feed_url_dialog, null);
	    	final EditText urlInput = (EditText) feedUrlDialogView.findViewById(R.id.txtFeedUrl);
	    	
	    	if (candidateFeedUrl != null){
	    		urlInput.setText(candidateFeedUrl);
	    	}
			builder.setTitle(this.getString(R.string.input_feed_url))
				.setView(feedUrlDialogView)
				.setIcon(null)
				.setCancelable(false)
				.setPositiveButton(this.getString(R.string.yes), new NoopDialogClickListener(this))
				.setNegativeButton(this.getString(R.string.no), new CancelDialogClickListener(this));
		
			AlertDialog dialog = builder.create();
			dialog.setOnShowListener(new FeedUrlDialogShowListener(this, dialog, context, urlInput));
			
		   dialog.show();
	    
	    }
		   
		/**
		 * Removes a subscription completely. Playback is paused first, and the last-loaded URL is
		 * cleared if it is this channel. Downloaded episode files are deleted, then the rows in
		 * the item, download and playlist tables and finally the channel row. Two events are
		 * posted afterwards, and the delete_rss one makes a started fragment reload its list.
		 */
		public static void deleteChannel(Context activity, Channel selectedChannel){
			   if (BGService.mediaPlayerHolder != null){
					if (BGService.isPlaying()){
						BGService.pauseMediaPlayer();
					}
				}
	       		
	   			String url = selectedChannel.url;
	   			
	   			String lastLoadedChannelFeedUrl = AppPrefs.lastLoadedChannelFeedUrl;
	   			if (lastLoadedChannelFeedUrl.equals(url)){
	   	   			AppPrefs.getInstance(activity);
	    			AppPrefs.setLastLoadedChannelFeedUrl("");
	   			}
	   			
	   			PodcastDatabase dbHelper = new PodcastDatabase(activity);
	   			// Episodes are read before any rows are deleted, because their localfile names are
	   			// needed to find the files on disk.
	   			List<EpisodeItem> items = dbHelper.getItems(selectedChannel.id, 10000, -1);
	   			// A failure while deleting files is printed and does not stop the database rows
	   			// from being removed.
	   			try{
	   				String baseFolder =  AppUtils.getDownloadFolder();
	   			
	   				for (int j = 0; j != items.size(); j++){
	   					String downloadedFile = baseFolder + items.get(j).localfile;
	   					if (AppUtils.fileExists(downloadedFile)){
	   						AppUtils.deleteFile(downloadedFile);
	   					}
	   				}
	   				
	   			}catch(Exception err){
	   				err.printStackTrace();
	   			}
	   			
	   			// Each delete opens its own writable handle and closes it right after.
	   			SQLiteDatabase itemDb = dbHelper.getWritableDatabase();
	   			itemDb.delete("item", "channelIdfk=?", new String[]{String.valueOf(selectedChannel.id)});
	   			itemDb.close();
	   			SQLiteDatabase downloadDb = dbHelper.getWritableDatabase();
	   			downloadDb.delete("download", "channelIdfk=?", new String[]{String.valueOf(selectedChannel.id)});
	   			downloadDb.close();
	   			SQLiteDatabase playlistDb = dbHelper.getWritableDatabase();
	   			playlistDb.delete("playlist", "channelIdfk=?", new String[]{String.valueOf(selectedChannel.id)});
	   			playlistDb.close();
	   			SQLiteDatabase channelDb = dbHelper.getWritableDatabase();
	   			channelDb.delete("channel", "idpk=?", new String[]{String.valueOf(selectedChannel.id)});
	   			channelDb.close();
	   			dbHelper.close();
	   			
	   	        AppUtils.postEventWithId("delete_rss", selectedChannel.id);
	   	        AppUtils.postEvent("main_rss_update_ok");
	   	        
	     } 
		   
	   /**
	    * Returns true when the database already holds a channel with exactly this URL string.
	    */
	   public static boolean feedExists(Context activity, String url){
		   	PodcastDatabase dbHelper = new PodcastDatabase(activity);
		   	Channel channel = dbHelper.getChannelByUrl(url);
		   	
		   	boolean exist = false;
		   	if (channel != null){
		   		exist = true;
		   	}else{
		   		exist = false;
		   	}
		   	dbHelper.close();
		   	return exist;
		}
	   
	   /**
	    * The subscription itself is done by AddFeedTask, off this call.
	    */
	   public final void addFeed(final String url){
		   new AddFeedTask(this).execute(new String[] { url });
	   }
	   
    /**
     * Looks up the channel named by the updater's channelId and opens its settings. Nothing
     * happens when fragmentId is -1, the updater is null or no such channel exists.
     */
    public static void openChannelEvent(Context context, int fragmentId, FeedUpdater feedUpdater){
	    	if (fragmentId != -1 && feedUpdater != null){

	    		Channel channel = null;
	        	PodcastDatabase dbHelper = new PodcastDatabase(context);
	        	 channel = dbHelper.getChannel(feedUpdater.channelId);
	        	dbHelper.close();
		        	if (channel != null){
		        		
		        		ChannelFragment.showChannelSettings(context, channel);
		        	}
	        	}
	        }

			
    /**
     * Posting to the layout's queue turns the spinner on from a later pass of the UI thread
     * instead of inside the event handler.
     */
    private void scheduleRefresh() {
        swipeRefresh.post(new RefreshRunnable(this));
    }
    
    /**
     * Returns true when the last stored retrieval time lies within 300 seconds of now; a stored
     * time of 0 always gives false. Example: a retrieval two minutes ago gives true, so
     * refreshChannels only reloads from the database.
     */
    public static boolean wasRecentlyUpdated() {
        boolean result = false;
        if (AppPrefs.lastRetrieveRssTime != 0) {
            Calendar calendar = Calendar.getInstance();
            Date currentTime = calendar.getTime();
            calendar.setTimeInMillis(AppPrefs.lastRetrieveRssTime);
            Date lastUpdate = calendar.getTime();
            if (AppUtils.isWithinSeconds(lastUpdate, currentTime,
                    (60 * 5))) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Both branches reload channels and categories from the database, sort them and notify the
     * adapter. With refreshRequired, it then starts a network update for every unmuted channel.
     * Example: with four channels, one of them muted, the count starts at 4, the muted channel
     * counts it down at once and each of the three tasks counts it down on completion.
     */
    void loadChannels(boolean refreshRequired) {
        if (refreshRequired) {
        	PodcastDatabase dbHandler = new PodcastDatabase(activity);
        	channels = dbHandler.getChannels();
            loadCategories(dbHandler);
        	sortChannels();
            dbHandler.close();
            
        	if (adapter != null){
				adapter.notifyDataSetChanged();
			}
            
            if (channels.size() > 0){
            	AppUtils.postEvent("retrieve_rss_begin");
            	// One pending slot per channel, muted channels included; muted ones are counted
            	// down in the loop below.
            	pendingRefreshCount = channels.size();
            
            	if (AppUtils.isNetworkAvailable(activity)){
            		AppPrefs.getInstance(activity);
            		// The timestamp is stored only when online, so an offline attempt does not
            		// suppress the next real fetch.
            		AppPrefs.setLastRetrieveRssTime(Calendar.getInstance().getTimeInMillis());
            	}
            
            	for (int i = 0; i != channels.size(); i++){
            		
            		Channel c = channels.get(i);
            		String url = c.url;
            	
            		// Listeners keep this list even if a later load replaces the channels field
            		// while their tasks are still running.
            		final List<Channel> internalchannels = channels;
            		
            		if (c.disableNum == 0){
            			RssUpdateTask rssUpdateTask = new RssUpdateTask(activity);
            			rssUpdateTask.setPreExecuteCallback(new FeedRefreshListener(this));
            			rssUpdateTask.setCallback(new ChannelLoadListener(this, internalchannels));
            			rssUpdateTask.setProgressCallback(new ProgressUpdateListener(this));
            			rssUpdateTask.execute(new String[] { url });
            		}else{
            			StopRefreshCallable task = new StopRefreshCallable(this);
            			
            			pendingRefreshCount = RssUpdateTask.updateRssProgress(activity, refreshStatusView,
            					pendingRefreshCount, internalchannels, task);
            		}
            	}
            }else{
            	// With no channels, the end event is posted at once so the spinner stops.
            	AppUtils.postEvent("retrieve_rss_end");
            }
        } else {
        	PodcastDatabase dbHandler = new PodcastDatabase(activity);
        	channels = dbHandler.getChannels();
        	loadCategories(dbHandler); 
            sortChannels();
            dbHandler.close();
            
        	if (adapter != null){
				adapter.notifyDataSetChanged();
			}

            // No network work is started, so the spinner is stopped right away.
            stopRefreshing();
        }
        
        // The empty view shows help text when there are no channels and a loading message
        // otherwise.
        if (channels.size() == 0){
        	emptyViewText.setText(activity.getString(R.string.add_channel_help_msg));
        }else{
        	emptyViewText.setText(activity.getString(R.string.loading));
        }
    }
    
    
    /**
     * Replaces the categories list and rebuilds the id-to-title table from it. The caller owns
     * dbHandler and closes it afterwards.
     */
    public final void loadCategories(PodcastDatabase dbHandler){
    	this.categories = dbHandler.getCustomCats();
    	categoryNames = new Hashtable<Integer, String>();
    	for (int i = 0; i != this.categories.size(); i++){
    		categoryNames.put(this.categories.get(i).id, this.categories.get(i).title);
    	}
    }
    
    private void sortChannels() {
    	if (channels != null){
    		// Sorts by category id so that channels in the same category are contiguous for the
    		// grid headers.
    		Collections.sort(channels, new ChannelComparator(this));
    	}
    }
    
    
    @Override
    public final void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; EventBus delivers them to the
        // onEvent methods.
        EventBus.getDefault().register(this);

    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears any spinner left running while the fragment was not visible.
        stopRefreshing();
    }
    
    /**
     * Dispatches on the event key; unknown keys are ignored. For add_rss, the event's title field
     * carries the URL that pre-fills the add-feed dialog.
     */
    public final void onEvent(ItemArgs args) {
    	if (args.key.equals("add_rss")){
    		String url = args.title;
    		showAddFeedDialog(this.activity, url);
    	}
    	else if (args.key.equals("rss_update")){
            scheduleRefresh();
        } else if (args.key.equals("rss_update_ok")) {
          	stopRefreshing();
        } else if (args.key.equals("retrieve_rss_begin") ){ 
        	scheduleRefresh();
        }else if ( args.key.equals("retrieve_rss_end") ){ 
        	stopRefreshing();
        	if (gridView != null){
        		gridView.invalidateViews();
			}
        }else if ( args.key.equals("delete_rss") ){
        	// A deleted channel invalidates the running count, so it is reset before the reload.
        	pendingRefreshCount = 0;
        	loadChannels(false);
                
        } else if (args.key.equals("side_rss_update_ok")) {
        	loadChannels(false);
        	
        } else if (args.key.equals("update_read_status")) {
        	loadChannels(false);
        	
        } else if (args.key.equals("refresh_orderby")) {
        	loadChannels(false);
            
        } else if (args.key.equals("mark_all_read")) {
        	stopRefreshing();
        	if (gridView != null){
        		gridView.invalidateViews();
			}
        	
        } else if (args.key.equals("mute_setting_change")) {
        	if (gridView != null){
				gridView.invalidateViews();
			}
        	
        }else if (args.key.equals("mute_setting_change_require_db_load")) {
        	loadChannels(false);
        	
        } else if (args.key.equals("custom_cat_updated")) {
        	loadChannels(false);
        }
    }

    final void stopRefreshing() {
    	if (swipeRefresh != null){
    		swipeRefresh.setRefreshing(false);
    	}
        
    }
    
    /**
     * Reads the checked row from the dialog's list and takes the category at that index. It writes
     * that category to a fresh database copy of the channel and to the in-memory channel. The
     * custom_cat_updated event then triggers a reload and re-sort. Any exception is printed and
     * the dialog result is dropped.
     */
    public final void updateChannelCategory(final DialogInterface dialog, Channel channel){
		final AlertDialog alert = (AlertDialog)dialog;
		ListView lv = alert.getListView();
		int position = lv.getCheckedItemPosition();
		
		if (categories.size() > 0){
			try{
				Channel channelToUpdate = null;
				PodcastDatabase dbHandler = new PodcastDatabase(activity);
				channelToUpdate =  dbHandler.getChannel(channel.id);

				channelToUpdate.customcatIdfk = categories.get(position).id;
                channel.customcatIdfk = channelToUpdate.customcatIdfk;

				dbHandler.updateChannel(channelToUpdate);
				dbHandler.close();
			
				AppUtils.postEvent("custom_cat_updated");	
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Grid rows carry their Channel in the view tag; a row without one opens no menu.
	 */
	public final void onChannelMenuClick(View itemView) {
        Channel channel = (Channel) itemView.getTag();
        if (channel != null) {
            showChannelMenu(activity, channel, itemView);

        }
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than landscape uses the portrait column count.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	if (this.gridView != null){
            	gridView.setNumColumns(AppUtils.getLandscapeColumns(activity));
        	}
            
        }else{
        	if (this.gridView != null){
        		gridView.setNumColumns(AppUtils.getPortraitColumns(activity));	
        	}
            
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Asks for confirmation with the channel title as the message. OK deletes the channel through
     * deleteChannel, and Cancel only closes the dialog.
     */
    public final void confirmUnsubscribe(Context context, Channel channel){
		if (channel != null){
    		
    		String title = activity.getString(R.string.unsubscribe_title);
    		
    		String msg = channel.title;
    		String okBtnTxt = activity.getString(R.string.ok);
    		String cancelBtnTxt = activity.getString(R.string.cancel);
    		
    		DialogInterface.OnClickListener ok = new UnsubscribeOkListener(this, context, channel);
    				
    		DialogInterface.OnClickListener cancel = new UnsubscribeCancelListener(this);

    		AppUtils.showConfirmDialog(activity, title, msg, okBtnTxt, cancelBtnTxt, ok, cancel);
    	}  
    }
}
