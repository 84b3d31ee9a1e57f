/*
 * Hosts the app's main screen: a ViewPager of tab fragments under either a TabLayout or a
 * PagerSlidingTabStrip header, an options menu for sorting, repeat mode, storage and theme
 * actions, and a mini player bar that slides in while BGService reports playback. Most shared
 * state lives in static fields of AppPrefs and BGService, which the activity reads to choose tab
 * layouts, check menu items and fill the mini player. Events posted on EventBus arrive between
 * onStart and onStop and are dispatched by their key string. The static helpers at the top are
 * entry points for listener classes that hold the activity. A sleep timer is kept in AppPrefs as a
 * start time plus a minute count and fired through an AlarmManager broadcast to
 * SleepTimerReceiver.
 */
package info.selmevia.podcast.player;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.triggertrap.seekarc.SeekArc;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseBillingActivity {
	/**
	 * The activity itself, used as the Context for every resource lookup, dialog, toast and
	 * database helper in this class.
	 */
	Context context2 = this;
	public static boolean isSleepTimerArmed = false;
	public static int sleepCounter = 0;
	private boolean unusedFlag = false;
	/**
	 * Static, so one AlarmManager reference is shared by all instances and by the static
	 * sleep-timer methods. It is fetched lazily by startSleepTimer or cancelSleepTimer, whichever
	 * runs first.
	 */
	private static AlarmManager alarmManager = null;
	/**
	 * Holds the last broadcast PendingIntent built by createSleepPendingIntent. Both start and
	 * cancel rebuild it rather than relying on a stored copy.
	 */
	private static PendingIntent sleepPendingIntent = null;
	private int darkColor, lightColor, noColor;
	private PorterDuffColorFilter activeTabFilter = null;
	private PorterDuffColorFilter inactiveTabFilter = null;
	/**
	 * Minutes currently shown on the sleep timer arc. showSleepTimerDialog writes it before the
	 * dialog opens, so the SeekArc and timer listeners see the same starting value.
	 */
	int sleepMinutes = 0;
	
	/**
	 * These four static values are only defaults. onCreate overwrites all of them according to
	 * AppPrefs.showRecommendationTab.
	 */
	public static int pageSwipeDuration = 2500;
	public static int pageSwipeDurationLarge = 2000;
	public static int bottomPlayerHeightLarge = 1500;
	public static int bottomPlayerHeight = 80;

	/**
	 * Chooses between setupTabLayout, when true, and setupPagerSlidingTabs, when false, in
	 * onCreate.
	 */
	private boolean useDefaultTabs = true;
	/**
	 * When false, both tab setup paths skip the custom tab views and updateTabColors does nothing.
	 */
	private boolean tabsEnabled = true;
	private boolean pendingDialogFlag = false;

	public static String TAG = "minicastz";
	/**
	 * Static and replaced on every onCreate. Event handlers and refreshFragments null-check it
	 * before use.
	 */
	public static MainPagerAdapter pagerAdapter;
	/**
	 * Bound to the main looper when the class loads, so messages sent to it from any thread are
	 * handled on the UI thread.
	 */
	public static Handler uiHandler = new RefreshHandler(Looper.getMainLooper());
	
	// Controls
	private TabLayout tabLayout;
	private AppBarLayout appBarLayout;

	private CoordinatorLayout coordinatorLayout;

	ViewPager viewPager;
	
	private PagerSlidingTabStrip tabStrip;
	private LinearLayout tabBgLayout;

	private ImageView tabIcon0, tabIcon1, tabIcon2;
	private ImageView tabIcon3;

	private TextView tabText0, tabText1, tabText2;
	private MenuItem storeItem;
	private MenuItem sortNewItem, sortOldItem, sortNameItem, sortNameReverseItem;
	private MenuItem repeatListItem, repeatTrackItem, repeatOffItem, repeatShuffleItem;
	private MenuItem addItem;
	ProgressDialog progressDialog;
	MenuItem searchItem;
	SearchView searchView;
	Snackbar snackbar;
	
	// Mini player
	private LinearLayout bottomPlayerLayout, dragView;
	private TextView titleText, subtitleText;
	private TextView durationText, fileSizeText;
	private ImageView nextButton;
	private ImageView albumArt;
	private ImageView playPauseButton,streamStatusIcon;
	ImageView moreButton;
	private ProgressBar mainProgress;

	private View tab0View;
	private View tab1View;
	private View tab2View;
	
	/**
	 * Filled each time showRepeatPopupMenu builds a new popup. They refer only to the most
	 * recently shown popup.
	 */
	MenuItem popupRepeatListItem, popupRepeatTrackItem, popupRepeatShuffleItem, popupRepeatOffItem;
	
	// Called from the listener classes of the mini player's "more" button
	static void showRepeatPopupMenu(MainActivity activity)
	{
		// Without the anchor view, no popup can be positioned, so nothing is shown.
		if (activity.moreButton != null)
		{
			PopupMenu popup = new PopupMenu(activity.context2, activity.moreButton);
			popup.getMenuInflater().inflate(R.menu.bottom_player_popup_menu, popup.getMenu());
			
			Menu popupMenu = popup.getMenu();
			activity.popupRepeatListItem = popupMenu.findItem(R.id.action_repeat_list);
			activity.popupRepeatTrackItem = popupMenu.findItem(R.id.action_repeat_track);
			activity.popupRepeatOffItem = popupMenu.findItem(R.id.action_repeat_off);
			activity.popupRepeatShuffleItem = popupMenu.findItem(R.id.action_repeat_shuffle);
			
			activity.popupRepeatListItem.setOnMenuItemClickListener(new PopupRepeatListListener(activity));
			activity.popupRepeatTrackItem.setOnMenuItemClickListener(new PopupRepeatTrackListener(activity));
			activity.popupRepeatOffItem.setOnMenuItemClickListener(new PopupRepeatOffListener(activity));
			activity.popupRepeatShuffleItem.setOnMenuItemClickListener(new PopupRepeatShuffleListener(activity));
			
			// AppPrefs.playListModeIndex maps 0 to repeat list, 1 to repeat track, 2 to repeat off
			// and 3 to shuffle. Any other value leaves every item unchecked.
			switch (AppPrefs.playListModeIndex)
			{
				case 0:
					activity.popupRepeatListItem.setChecked(true);
					break;
				case 1:
					activity.popupRepeatTrackItem.setChecked(true);
					break;
				case 2:
					activity.popupRepeatOffItem.setChecked(true);
					break;
				case 3:
					activity.popupRepeatShuffleItem.setChecked(true);
					break;
			}
			
			popup.setOnMenuItemClickListener(new PopupMenuClickListener(activity));
			popup.show();
		}
	}
	
	/**
	 * Thin static bridges like this one let listener classes reach private methods of the activity
	 * they were given.
	 */
	static void updateTitleForTab(MainActivity activity, int index)
	{
		activity.setTitleForTab(index);
	}
	
	static void openSleepTimerDialog(MainActivity activity, Context context)
	{
		activity.showSleepTimerDialog(context);
	}
	
	static void submitSearch(MainActivity activity, String query)
	{
		// The search screen is opened only when a network is available. Offline, the query is put
		// back into the search field so the user keeps it, and a connection-failure toast is
		// shown.
		if (AppUtils.isNetworkAvailable(activity.context2))
		{
			Intent intent = new Intent();
			intent.setClass(activity.context2, SearchActivity.class);
			// ACTION_SEARCH together with the SearchManager.QUERY extra matches the standard
			// Android search intent format.
			intent.setAction(Intent.ACTION_SEARCH);
			intent.putExtra(SearchManager.QUERY, query);
			
			activity.startActivity(intent);
			
			if (activity.searchView != null)
			{
				// Collapses the search widget after launch so the toolbar shows its normal items
				// when the user returns.
				activity.searchView.setIconified(true);
			}
		}
		else
		{
			if (activity.searchView != null)
			{
				// The second argument false puts the text back without submitting it again, so
				// this branch cannot trigger another submitSearch.
				activity.searchView.setQuery(query, false);
			}
			
			Toast.makeText(activity.context2, activity.context2.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
		}
	}
	
	static void openLargePlayer(MainActivity activity)
	{
		Intent intent = new Intent();
		intent.setClass(activity.context2, AudioPlayerActivity.class);
		
		activity.startActivity(intent);
		
		Log.d(TAG, "show large player");
	}
	
	static void refreshTabColors(MainActivity activity, int index)
	{
		activity.updateTabColors(index);
	}
	
	// Search text changes need no handling
	static void onSearchTextChanged(MainActivity activity, String text)
	{
	}
	
	static void showImportSuccessDialog(MainActivity activity)
	{
		String title = activity.context2.getString(R.string.import_data);
		String message = activity.context2.getString(R.string.import_data_success);
		String ok = activity.context2.getString(R.string.ok);
		// The OK handler is the only listener given to the dialog, so all follow-up work after a
		// successful import happens in ImportSuccessDialogListener.
		ImportSuccessDialogListener okListener = new ImportSuccessDialogListener(activity);
		AppUtils.showMessageDialog(activity.context2, title, message, ok, okListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Marks the UI as visible for BGService. onPause clears this flag and onResume sets it
		// again.
		BGService.isActivityVisible = true;
		
		// Init
		initApp();
		
		AppUtils.initContext(context2);
		
		// Applied before setContentView so the inflated layout picks up the chosen theme.
		AppUtils.applyTheme(context2, this, true);
		
		darkColor = Color.parseColor("#212121");
		lightColor = Color.parseColor("#FFFFFF");
		noColor = Color.WHITE;
		
		// With the recommendation tab hidden the pager has one page fewer, and the shorter swipe
		// durations and player heights are used. For example, pageSwipeDuration becomes 1500
		// instead of 2500.
		if (AppPrefs.showRecommendationTab == false)
		{			
			pageSwipeDuration = 1500;
			pageSwipeDurationLarge = 1000;
			bottomPlayerHeightLarge = 80;
			bottomPlayerHeight = 0;
		}
		else
		{
			pageSwipeDuration = 2500;
			pageSwipeDurationLarge = 2000;
			bottomPlayerHeightLarge = 1500;
			bottomPlayerHeight = 80;
		}
		
		setContentView(R.layout.activity_main);
		// Must run after setContentView, because it looks up the content view and the decor view's
		// children that setContentView creates.
		clearWindowForeground();
		
		AppUtils.setupToolbar(this);

		coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinator);

		viewPager = (ViewPager) findViewById(R.id.pager);
		
		this.findViewById(R.id.viewpagerHoderLayout);
		
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setElevation(0.0f);
		}

		
		// Colors
		activeTabFilter = new PorterDuffColorFilter(lightColor, PorterDuff.Mode.MULTIPLY);
		inactiveTabFilter = new PorterDuffColorFilter(darkColor, PorterDuff.Mode.MULTIPLY);
		
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());

		// The adapter must be set before setupTabLayout or setupPagerSlidingTabs, since both build
		// their tabs from the pager's pages.
		viewPager.setAdapter(pagerAdapter);
        // A limit of 10 keeps every page's fragment alive while the user swipes, so pages are not
        // rebuilt when revisited.
        viewPager.setOffscreenPageLimit(10);

        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        if (useDefaultTabs)
        {
        	setupTabLayout();
        }
        else
        {
        	setupPagerSlidingTabs();
        }
        
        // All mini player views are looked up here. updatePlayerInfo and the show and hide methods
        // depend on these fields, so none of them may run before this block.
        bottomPlayerLayout = (LinearLayout)findViewById(R.id.bottomPlayerLayout);
		titleText = (TextView) findViewById(R.id.tvTitle);
		subtitleText = (TextView) findViewById(R.id.tvSubTitle);
		durationText = (TextView) findViewById(R.id.tvDuration);
		playPauseButton = (ImageView) findViewById(R.id.btnPlayPause);
		nextButton = (ImageView) findViewById(R.id.btnNext);
		moreButton = (ImageView) findViewById(R.id.btnMore);
		albumArt = (ImageView) findViewById(R.id.ivImage);
		dragView = (LinearLayout) findViewById(R.id.dragView);
		
		this.streamStatusIcon = (ImageView) findViewById(R.id.ivStreamStatus);
		this.mainProgress = (ProgressBar) this.findViewById(R.id.mainProgress);
		this.fileSizeText = (TextView) findViewById(R.id.tvFileSize);
        
        moreButton.setOnClickListener(new RepeatMenuClickListener(this));
        albumArt.setOnClickListener(new ActionButtonListener(this));
        albumArt.setOnTouchListener(new MainActivityTouchListener(this));
        dragView.setOnClickListener(new MainActivityClickListener(this));
        dragView.setOnTouchListener(new DragViewTouchListener(this));
        playPauseButton.setOnClickListener(new PlayClickListener(this));
        // Each control gets its own listener object holding this activity. The listener classes
        // decide the actual playback actions.
        nextButton.setOnClickListener(new StopClickListener(this));

        // Starts with the bar hidden. It only reappears through showBottomPlayer when playback
        // events arrive or onResume finds BGService playing.
        hideBottomPlayer();

        
        // First launch
        if (AppPrefs.firstLaunch == true)
        {
        	// The AppPrefs instance is obtained before the static setter so the preference storage
        	// exists when the flag is written.
        	AppPrefs.getInstance(context2);
        	AppPrefs.setFirstLaunch(false);
        }
        
        // Makes sure at least one custom category exists, named from resources, with orderNum
        // 0. The helper is closed right after.
        PodcastDatabase dbMain = new PodcastDatabase(context2);
        // An empty list is the only case that inserts. An existing category of any name prevents a
        // duplicate default.
        if (dbMain.getCustomCats().size() == 0){
        	Category cat = new Category();
        	cat.title = context2.getString(R.string.default_cat_name);
        	cat.orderNum = 0L;
        	dbMain.insertCustomCat(cat);
        }
        dbMain.close();
        
        Log.d(TAG, "onCreate");
	}
	

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume reads the new "rss" extra instead of the
		// old one.
		setIntent(intent);		
	}

	private void setupTabLayout()
	{
		// Setup the default tabs
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
	    tabLayout.setTabMode(TabLayout.MODE_FIXED);

	    // Builds one tab per adapter page. The loop below then replaces each tab's content with a
	    // custom icon layout.
	    tabLayout.setupWithViewPager(viewPager);
        
        int color = AppUtils.getThemeColor(context2);
        tabLayout.setBackgroundColor(color);

        if (tabsEnabled == true)
        {
	        // Setup the tab icons
	        for (int i=0; i!=tabLayout.getTabCount(); i++)
	        {
	        	TabLayout.Tab tab = tabLayout.getTabAt(i);
	        	
	        	LayoutInflater mInflater = LayoutInflater.from(context2);
	     
	        	// Without the recommendation tab, pages 0 to 2 use tabIcon1 to tabIcon3, so the
	        	// icon fields always name the same kind of tab in both modes. updateTabColors
	        	// relies on this offset.
	        	if (AppPrefs.showRecommendationTab == false)
	        	{
		            if (i == 0){
		                View view = mInflater.inflate(R.layout.tab_subscribe, null);
		                tabIcon1 = (ImageView) view.findViewById(R.id.ivTabImage);

		                tab.setCustomView(view);
		            }else if(i == 1){
		            	View view = mInflater.inflate(R.layout.tab_update, null);
		                tabIcon2 = (ImageView) view.findViewById(R.id.ivTabImage);

		                tab.setCustomView(view);
		            }else if(i == 2){
		            	View view = mInflater.inflate(R.layout.tab_playlist, null);
		            	tabIcon3 = (ImageView) view.findViewById(R.id.ivTabImage);

						tab.setCustomView(view);
		            }
	        	}
	        	else
	        	{
		            if (i == 0){
		                View view = mInflater.inflate(R.layout.tab_explore, null);
		                tabIcon0 = (ImageView) view.findViewById(R.id.ivTabImage);
		                
		                tab.setCustomView(view);
		            }else if (i == 1){
		                View view = mInflater.inflate(R.layout.tab_subscribe, null);
		                tabIcon1 = (ImageView) view.findViewById(R.id.ivTabImage);
		                
		                tab.setCustomView(view);
		            }else if(i == 2){
		            	View view = mInflater.inflate(R.layout.tab_update, null);
		                tabIcon2 = (ImageView) view.findViewById(R.id.ivTabImage);

		                tab.setCustomView(view);
		            }else if(i == 3){
		            	View view = mInflater.inflate(R.layout.tab_playlist, null);
		            	tabIcon3 = (ImageView) view.findViewById(R.id.ivTabImage);

						tab.setCustomView(view);
		            }
	        	}
	        	// Clears the adapter's page title so only the custom view's icon shows.
	        	tab.setText("");
	        }
	        
	        // Set title
	        setTitleForTab(0);
	        
	        // Set color
	        updateTabColors(0);
        }
	}
	
	private void initApp()
	{
		this.getApplicationContext();
		// Registers this activity with Appi. onCreate, onStart and onResume all call this.
		Appi.setMainActivity(this);
	}
	
	
	private void setupPagerSlidingTabs()
	{	
		// The 5dp value is used as the indicator height, not as padding.
		int bottomPadding = AppUtils.dpToPx(context2, 5);
		int color;
		LayoutInflater mInflater;
		
		tabBgLayout = (LinearLayout) findViewById(R.id.tabBgLayout);
		
		tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
	    tabStrip.setUnderlineHeight(0);
        tabStrip.setIndicatorHeight(bottomPadding);

        tabStrip.setTextColor(lightColor); // Text color
        tabStrip.setViewPager(viewPager);

        // Replaces the strip's page listener with a no-op. Page changes are handled only through
        // MainPageChangeListener added in onCreate.
        tabStrip.pageListener = new NoOpPageChangeListener(this);
        
        color = AppUtils.getThemeColor(context2);
        tabStrip.setIndicatorColor(color);
        tabStrip.setDividerColor(Color.GRAY);
        tabStrip.setTextColor(color);
        tabStrip.setBackgroundColor(noColor);

 		// The strip's first child is the container holding one view per tab.
 		ViewGroup vg = (ViewGroup)tabStrip.getChildAt(0);
 		
 		mInflater = LayoutInflater.from(context2);
 		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
 		params2.weight = 1;
 		params2.gravity = Gravity.CENTER;
 		
 		float screenWidth = AppUtils.getScreenWidthDp(context2);
        // Splits the screen width evenly among the tabs. For example, a 360dp screen with three
        // tabs gives each tab a minimum width of 120dp, in pixels.
        int tabWidth = (int) (AppUtils.convertDpToPixel(context2, (float) (int) screenWidth) / vg.getChildCount());

        if (tabsEnabled == true)
        {	
	 		// The loop walks all children but only indices 0 to 2 are replaced. Any later child
	 		// keeps its default tab view.
	 		for(int i=0; i!=vg.getChildCount(); i++)
	 		{
	 			View tab = vg.getChildAt(i);
	 			
	 			// We can do this because all tabs are under the same LinearLayout
	 			ViewGroup neighbour = (ViewGroup) tab.getParent();

	 			if (i==0){
	 				View view = mInflater.inflate(R.layout.tab_subscribe, null);
	 				// The default tab is removed and the custom view inserted at the same index
	 				// with weight 1, so tab order and equal widths are kept. Clicks go to the
	 				// custom listener because the original view is gone.
	 				neighbour.removeView(tab);
	 				neighbour.addView(view, i, params2);
	 				view.setMinimumWidth(tabWidth);
	 				view.setOnClickListener(new SubscribeTabClickListener(this, i));
	 				
	 				tab0View = view;
	 				tabIcon0 = (ImageView) tab0View.findViewById(R.id.ivTabImage);
	 				tabText0 = (TextView) tab0View.findViewById(R.id.tvTabText);
	
	 			}else if (i==1){
	 				View view = mInflater.inflate(R.layout.tab_update, null);
	 				neighbour.removeView(tab);
	 				neighbour.addView(view, i, params2);
	 				view.setMinimumWidth(tabWidth);
	 				view.setOnClickListener(new UpdateTabClickListener(this, i));
	 				
	 				tab1View = view;
	 				tabIcon1 = (ImageView) tab1View.findViewById(R.id.ivTabImage);
	 				tabText1 = (TextView) tab1View.findViewById(R.id.tvTabText);
	 			}else if (i==2){
	 				View view = mInflater.inflate(R.layout.tab_playlist, null);
	 				neighbour.removeView(tab);
	 				neighbour.addView(view, i, params2);
	 				view.setMinimumWidth(tabWidth);
	 				view.setOnClickListener(new PlaylistTabClickListener(this, i));
	 				
	 				tab2View = view;
	 				tabIcon2 = (ImageView) tab2View.findViewById(R.id.ivTabImage);
	 				tabText2 = (TextView) tab2View.findViewById(R.id.tvTabText);
	 			}
	 		}
        }
 		
        tabBgLayout.setBackgroundColor(noColor);
 		
        // Set title
        setTitleForTab(0);
        
        // Set color
        updateTabColors(0);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        addItem = menu.findItem(R.id.action_add);
        storeItem = menu.findItem(R.id.action_store);
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnCloseListener(new SearchCloseListener(this));
        AppUtils.styleSearchView(searchView);
        // Links the widget to this activity's searchable configuration. Query submission itself is
        // handled by SearchQueryListener.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        
        // Search is shown only when AppPrefs.allowSearchRss is set. It is evaluated once, when the
        // menu is created.
        if (AppPrefs.allowSearchRss == true)
        {
        	searchItem.setVisible(true);
        }
        else
        {
        	searchItem.setVisible(false);
        }

    	MenuItem logItem = menu.findItem(R.id.action_log);
    	MenuItem clearItem = menu.findItem(R.id.action_clear_log);
    	MenuItem clearImage = menu.findItem(R.id.action_clear_image_cache);
    	
    	// The log and image cache items are always hidden here, so their onOptionsItemSelected
    	// cases run only if something else makes them visible.
    	logItem.setVisible(false);
    	clearItem.setVisible(false);
    	clearImage.setVisible(false);
    	
    	return true;
    }
    
    /**
     * Returns true only when an expanded search view was collapsed. onBackPressed uses this to
     * consume the back press. Any exception is printed and reported as false.
     */
    boolean collapseSearch()
    {
    	try
    	{
    		if (searchItem != null 
    			&& searchView != null 
    			&& searchView.isIconified() == false)
	        {
	        	// Clear focus
	        	searchView.clearFocus();
	        	
	        	// Collapse
	        	searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        	// setIconified(true) collapses the widget. The query is cleared afterwards so a
	        	// reopened search starts empty.
	        	searchView.setIconified(true);
	
	        	// Empty search query
	        	searchView.setQuery("", false);
	        	
	        	// Show items
	        	setAddAndStoreVisible(true);
	        	
	        	return true;
	        }
    	}
    	catch (Exception e) {e.printStackTrace();}
    	
    	return false;
    }
    
	protected final void setAddAndStoreVisible(boolean visible){
		if (addItem != null)
		{
			addItem.setVisible(true);
			storeItem.setVisible(true);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

    	// Dropping the intent means an "rss" extra is processed at most once. A later onResume
    	// without a new intent finds nothing to add.
    	if (getIntent() != null)
    	{
    		setIntent(null);
    	}
    	
    	// Collapses any open search so the activity never resumes with an expanded, focused search
    	// view.
    	collapseSearch();
    	
    	BGService.isActivityVisible = false;
	}
	
	@Override
	protected void onResume()
	{
		BGService.isActivityVisible = true;
		
		initApp();
	
		// Posts the same "fail_connect" event that onEvent(ItemArgs) turns into a snackbar.
		if (AppUtils.isNetworkAvailable(context2) == false)
		{
			AppUtils.postEvent("fail_connect");
		}
		
		updateBottomPlayer();
        
		// Saves BGService's playback state on every resume, after the mini player has been synced.
		BGService.savePlaybackState(context2);
		
		// Get rss url
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				String rssUrl = bundle.getString("rss");
				
				if (rssUrl != null)
				{
					final Handler handler = new Handler();
					// The feed URL from the "rss" extra is handed to AddRssRunnable 600 ms later
					// on this thread's looper.
					handler.postDelayed(new AddRssRunnable(this, rssUrl), 600);
				}
			}
		}
		
		// Reset MediaButton Listener
		BGService.resetMediaButton(context2);
		
		// Refresh screen
		if (BGService.skipFlag == true)
		{
			// ProgressDialog.show already displays the dialog. The returned instance is kept in
			// progressDialog so other code can dismiss it.
			progressDialog = ProgressDialog.show(context2, "", context2.getString(R.string.loading));
			progressDialog.show();
			
			int delay = 100;				
			AppUtils.postDelayed(this, delay, new DataRefreshRunnable(this));
	 	}

		// Called last, after BGService state and the intent have been handled.
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		initApp();

		// Registration makes the onEvent methods receive posts. onStop unregisters, so events
		// posted while the activity is stopped are not delivered here.
		EventBus.getDefault().register(this);
	 }

	 @Override
	 public void onStop() {
		 EventBus.getDefault().unregister(this);

	     super.onStop();
	 }

	/**
	 * Repackages an ItemEvent as a Message with what 0 and a MessagePayload copy of title, key and
	 * number. The event is dropped when BGService.handler is null.
	 */
	public void onEvent(ItemEvent event) 
	{
		if (BGService.handler != null)
		{
			MessagePayload payload = new MessagePayload();

			payload.title = event.title;
			payload.key = event.key;
			payload.number = event.number;
			
			Message msg = new Message();
			msg.what = 0;
			msg.obj = payload;
		
			BGService.handler.sendMessage(msg);
		}
	}
	
	/**
	 * Syncs the bar with BGService.isPlaying(). onResume and onPrepareOptionsMenu call it. The
	 * hide path animates only when the bar is currently visible.
	 */
	private void updateBottomPlayer()
	{
		if (BGService.isPlaying() == true)
		{
			showBottomPlayer();
		}
		else
		{
			if (bottomPlayerLayout.getVisibility() == View.VISIBLE)
			{
			    Animation bottomDown = AnimationUtils.loadAnimation(context2, R.anim.bottom_down);
			    this.bottomPlayerLayout.startAnimation(bottomDown);
			    bottomPlayerLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Animates only when the bar is GONE, so repeated play or buffer events do not restart the
	 * slide-up. The playback state is saved on every call.
	 */
	private void showBottomPlayer()
	{
		if (bottomPlayerLayout != null && 
			bottomPlayerLayout.getVisibility() == View.GONE)
		{
		    Animation bottomUp = AnimationUtils.loadAnimation(context2, R.anim.bottom_up);
		    this.bottomPlayerLayout.startAnimation(bottomUp);
		    bottomPlayerLayout.setVisibility(View.VISIBLE);
		    
		    context2.getResources().getDimension(R.dimen.bottom_player_height);
		}

		BGService.savePlaybackState(context2);
	}
	
	/**
	 * Fills the mini player from BGService's current item. Any exception inside is printed and the
	 * rest of the update is skipped.
	 */
	public final void updatePlayerInfo(String duration, int progress, int secondaryProgress)
	{
		try
		{
			if (titleText != null)
			{
				// A progress of 0 or less is raised to 1, so the bar never shows completely empty
				// while an item is loaded.
				if (progress <= 0)
				{
					progress = 1;
				}
				
			    String title = BGService.currentTitle;
			    String subtitle = BGService.currentChannelTitle;
			    
			    String imageUrl = BGService.currentChannelImageUrl;
				// An empty URL is replaced with a fixed non-empty path before resolution, so the
				// path resolver never receives an empty string.
				imageUrl = AppUtils.resolveImagePath(imageUrl.equals("") ? "fakepath" : imageUrl);
			    
			    // An empty channel title falls back to BGService.subtitle when that is non-empty.
			    // When the title equals the channel title, currentItemDate is appended to the
			    // title.
			    if (subtitle.equals(""))
			    {
			    	if (!BGService.subtitle.equals(""))
			    	{
			    		subtitle = BGService.subtitle;
			    	}
			    }
			    else
			    {
			    	// For example, if both title and channel title are "Daily Show", the title
			    	// becomes "Daily Show " followed by BGService.currentItemDate, so the two
			    	// lines differ.
			    	if (title.equals(subtitle))
			    	{
			    		title += " " + BGService.currentItemDate;
			    	}
			    }
		
				titleText.setText(title);
			    subtitleText.setText(subtitle);
			    durationText.setText(duration);
				
				// When isLocalFile is true, the secondary bar is pinned to 100 and the stream icon
				// is hidden.
				if (BGService.isLocalFile == true)
				{
				    secondaryProgress = 100;
					streamStatusIcon.setVisibility(View.GONE);

					titleText.invalidate();
					
					// File size
					this.fileSizeText.setText(context2.getString(R.string.show_downloaded));
					this.fileSizeText.setVisibility(View.VISIBLE);
				}
				else
				{
					streamStatusIcon.setImageResource(R.drawable.ic_action_streaming_orange);
					streamStatusIcon.setVisibility(View.VISIBLE);
					this.fileSizeText.setVisibility(View.GONE);
				}

				mainProgress.setProgress(progress);
				mainProgress.setSecondaryProgress(secondaryProgress);
				
				
				// The button shows pause while BGService.isPlayingFlag is true and play otherwise,
				// so it always offers the opposite action.
				if (BGService.isPlayingFlag)
				{
					// Play
					playPauseButton.setImageResource(R.drawable.ic_action_pause_dark);
				}
				else
				{
					// Paused
					playPauseButton.setImageResource(R.drawable.ic_action_play_dark);
				}
			 	
			 	// The image is loaded at BGService.smallThumbSize square. The same default
			 	// drawable is shown while loading and on failure.
			 	Glide.with(context2).load(imageUrl)
			 		.override(BGService.smallThumbSize, BGService.smallThumbSize)
			 		.placeholder(R.drawable.channel_default_small)
			 		.error(R.drawable.channel_default_small)
			 		.into(albumArt);
			}
		}
		catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Dispatches EventBus events by key. Keys not listed, and the keys handled by empty branches,
	 * have no effect here.
	 */
	public void onEvent(ItemArgs args) 
	{
		if (args.key.equals("play"))
		{		
			showBottomPlayer();
		}
		else if (args.key.equals("play_complete"))
		{		
			showBottomPlayer();
		}
		else if (args.key.equals("buffer_change"))
		{
			showBottomPlayer();
		}
		else if (args.key.equals("actionbar_hide") || args.key.equals("actionbar_show") || args.key.equals("page_turn_for_appbar"))
		{
			// No action needed here
		}
		else if (args.key.equals("fail_connect"))
		{
			showSnackbar(R.string.fail_connect);
		}
		else if (args.key.equals("fail_media"))
		{
			showSnackbar(R.string.fail_media);
		}
		else if (args.key.equals("load_rss_begin") || args.key.equals("load_rss_end"))
		{
		}
		else if (args.key.equals("switch_channel"))
		{
			if (this.viewPager != null)
			{
				// Page 1 is selected no matter whether the recommendation tab is shown.
				this.viewPager.setCurrentItem(1);
			}
		}
		else if (args.key.equals("add_rss"))
		{
			this.selectDefaultPage();
		}
		else if (args.key.equals("add_rss_request_from_recommendation"))
		{
			// args.title carries the feed URL for this key. The feed is added through the
			// subscription fragment, and the pager then moves to page 1.
			if (viewPager != null && pagerAdapter != null && pagerAdapter.subscriptionFragment != null)
			{
				String url = args.title;
			    ((SubscriptionFragment) pagerAdapter.subscriptionFragment).addFeed(url);
			    viewPager.setCurrentItem(1, true);
			}
		}
		else if (args.key.equals("side_refresh_top"))
		{
			ScrollView scrollView = (ScrollView) this.findViewById(R.id.sideScrollView);
			if (scrollView != null)
			{
				scrollView.scrollTo(0, 0);
			}
		}
		else if (args.key.equals("hide_bottom_player"))
		{
			this.hideBottomPlayer();
		}
		else if (args.key.equals("play_error"))
		{
			// On a play error the bar is hidden and playback stopped before the toast is shown.
			this.hideBottomPlayer();
			
			BGService.stopPlayback(context2);
			
			Toast.makeText(context2, context2.getString(R.string.cannot_play_media), Toast.LENGTH_SHORT).show();
		}
		else if (args.key.equals("reload_main"))
		{
			this.reloadContent();
		}
	}
	
	/**
	 * Picks the subscription page: index 1 when the recommendation tab occupies index 0, otherwise
	 * index 0.
	 */
	private void selectDefaultPage()
	{
		int position = 0;
		
		if (AppPrefs.showRecommendationTab)
		{
			position = 1;
		}
		
		if (this.viewPager != null)
		{
			this.viewPager.setCurrentItem(position, true);
		}
	}
	
	// Shown for messages posted through BGService.handler; a link, if any, follows the text.
	public final void showMessage(String title, String text, String url)
	{
		// For example, text "Saved" with url "u" gives "Saved", a blank line, then "u". A null or
		// empty url leaves the text unchanged.
		String message = (url == null || url.equals("")) ? text : text + "\n\n" + url;
		AppUtils.showMessageDialog(context2, title, message, context2.getString(R.string.ok), null);
	}
	
	/**
	 * Despite the parameter name, true hides the support action bar and false shows it. Each
	 * direction acts only when the bar is in the opposite state, so repeated calls are harmless.
	 */
	public final void setActionModeActive(boolean hide)
	{
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null)
		{
			if (hide == true)
			{
				// Hide actionBar
				if (actionBar.isShowing())
				{
					actionBar.hide();
				}
			}
			else
			{
				// Show actionBar
				if (actionBar.isShowing() == false)
				{
					actionBar.show();
				}
			}
		}
	}
	
    /*
	 *  Show a snackbar/prompt on the bottom of the screen
	 */
    private void showSnackbar(int message) {
		// Returns quietly before onCreate has found the coordinator, so early events cannot throw
		// here.
		if (coordinatorLayout == null) return;
		
		// The last snackbar is kept in a field. Its OK action goes to DismissClickListener.
		snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
				.setAction(R.string.ok, new DismissClickListener(this));
		snackbar.show();
	}
    
	// Populate the menu before it is shown.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{		
		// Refreshes the mini player each time the menu is prepared.
		updateBottomPlayer();

		// Items are looked up and listeners attached only on the first call, when sortNewItem is
		// still null. Later calls reuse the cached items and only update their checked state.
		if (this.sortNewItem == null)
		{
			sortNewItem = menu.findItem(R.id.action_sort_new);
			sortOldItem = menu.findItem(R.id.action_sort_old);
			sortNameItem = menu.findItem(R.id.action_sort_name);
			sortNameReverseItem = menu.findItem(R.id.action_sort_name_reverse);
			
			sortNewItem.setOnMenuItemClickListener(new SortNewListener(this));
			sortOldItem.setOnMenuItemClickListener(new SortOldListener(this));
			sortNameItem.setOnMenuItemClickListener(new SortNameListener(this));
			sortNameReverseItem.setOnMenuItemClickListener(new SortNameReverseListener(this));
			
			repeatListItem = menu.findItem(R.id.action_repeat_list);
			repeatTrackItem = menu.findItem(R.id.action_repeat_track);
			repeatOffItem = menu.findItem(R.id.action_repeat_off);
			repeatShuffleItem = menu.findItem(R.id.action_repeat_shuffle);
			
			repeatListItem.setOnMenuItemClickListener(new RepeatListListener(this));
			repeatTrackItem.setOnMenuItemClickListener(new RepeatTrackListener(this));
			repeatOffItem.setOnMenuItemClickListener(new RepeatOffListener(this));
			repeatShuffleItem.setOnMenuItemClickListener(new RepeatShuffleListener(this));				
		}
		
			// Sort index 0 to 3 maps to newest, oldest, name and reverse name. Other values leave
			// the checks as they were.
			switch (AppPrefs.globalSortingIndex)
			{
				case 0:
					this.sortNewItem.setChecked(true);
					break;
				case 1:
					this.sortOldItem.setChecked(true);
					break;
				case 2:
					this.sortNameItem.setChecked(true);
					break;
				case 3:
					this.sortNameReverseItem.setChecked(true);
					break;
			}
							
				// Uses the same 0 to 3 mapping as showRepeatPopupMenu, so the toolbar menu and the
				// popup reflect the same AppPrefs.playListModeIndex.
				switch (AppPrefs.playListModeIndex)
				{
					case 0:
		    			this.repeatListItem.setChecked(true);
						break;
					case 1:
		    			this.repeatTrackItem.setChecked(true);
	    				break;
		    		case 2:
		    			this.repeatOffItem.setChecked(true);
						break;
		    		case 3:
		    			this.repeatShuffleItem.setChecked(true);
		    			break;
				}	        
		
		return super.onPrepareOptionsMenu(menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.action_sleep_timer:
    		{
    			showSleepTimerDialog(context2);

    			break;
    		}
    		case R.id.action_equalizer:
    		{
    			Intent intent = new Intent();							
				intent.setClass(context2, EqualizerActivity.class);						
				
				startActivity(intent);

    			break;
    		}
    		case R.id.action_add_podcast:
    		{
    			openAddPodcast();
    			break;
    		}
    		case R.id.action_language_search:
    		{
    			Intent intent1 = new Intent();							
    			intent1.setClass(context2, LangActivity.class);	
				
				startActivity(intent1);
    			
    			break;
    		}
			case R.id.action_cat_search:
			{
				Intent intent2 = new Intent();							
    			intent2.setClass(context2, CatActivity.class);
				
				startActivity(intent2);
    			
    			break;
			}
			case R.id.action_add:
			{
				// The add button posts an "add_rss" event with empty data. onEvent(ItemArgs)
				// reacts by selecting the default page.
				AppUtils.postEventWithData("add_rss", "");
				break;
			}
			case R.id.action_store:
			{
				// Invoke the Store
				Intent intent4 = new Intent();	
    			intent4.setClass(this, UpgradeActivity.class);
    			
                startActivity(intent4);
				
				// Returns true directly, so super.onOptionsItemSelected is not called for the
				// store item.
				return true;				
			}
			case R.id.action_setting:
			{
				Intent intent3 = new Intent();							
    			intent3.setClass(context2, AppPreferenceActivity.class);
				
				// Request code 1 marks the settings screen. onActivityResult reloads content when
				// it returns RESULT_OK.
				startActivityForResult(intent3, 1);
				
				break;
			}			
    		case R.id.action_log:     			
    			Intent intent = new Intent();
    			intent.setClass(context2, LogActivity.class);
    			
                startActivity(intent);
    			
    			return true;
    		case R.id.action_clear_log:
    			AppUtils.clearLog();
    			
    			return true;
    		case R.id.action_clear_image_cache:
    			// The image cache is cleared in two places: the img folder under the root folder
    			// on disk, and the Glide cache on a new background thread.
    			if (context2 != null)
    			{
    				if (AppUtils.checkStorage(true))
    				{
    					// Clear disk cache
			    		String g1Path = AppUtils.getRootFolder() + "/img";
		
						File g1Folder = new File(g1Path);
						// Deleting happens only when the path exists and is a directory.
						if (g1Folder.isDirectory() && g1Folder.exists())
						{
							AppUtils.deleteFolder(g1Path);
						}
    				}	    				
	    			
	    			new Thread(new GlideClearCacheRunnable(this)).start();
    			}
    			
    			return true;
    		case R.id.action_clear_all_download:
    			if (AppUtils.isExternalStorageWritable())
    			{
	    			// Delete all
	        		PodcastDatabase dbDownloads = new PodcastDatabase(context2);
	        		
	        		SQLiteDatabase writableDb0 = dbDownloads.getWritableDatabase();
	        		
	        		// The table is vacuumed after its rows are deleted, and the helper is closed
	        		// last.
	        		writableDb0.delete("download", "", null);
	        		
	        		writableDb0.close();
	        		
	        		dbDownloads.vacuumDatabase();        		
	        		dbDownloads.close();        		
	        		
	        		String path = AppUtils.getRootFolder();
	        		// After the table is cleared, the whole root folder returned by
	        		// AppUtils.getRootFolder is deleted, including the downloaded files.
	        		AppUtils.deleteFolder(path);
	        		
	    			// Setting skipFlag makes the next onResume show a loading dialog and refresh
	    			// the data.
	    			BGService.skipFlag = true;
	    			
	    			// Save state
	    			BGService.savePlaybackState(context2);
	    			
	    			// Other screens learn about the cleared downloads through this
	    			// "clear_download" event.
	    			AppUtils.postEvent("clear_download");
    			}
    			else{
    				Toast.makeText(context2, context2.getString(R.string.sdcard_not_ready), Toast.LENGTH_SHORT).show();
    			}
    			break;
    		case R.id.action_clear_playlist: 
    			// Delete all
        		PodcastDatabase dbPlaylist = new PodcastDatabase(context2);
        		
        		SQLiteDatabase writableDb1 = dbPlaylist.getWritableDatabase();
        		
        		// The playlist table is cleared and vacuumed the same way as downloads. No storage
        		// check is needed because no files are removed.
        		writableDb1.delete("playlist", "", null);
        		
        		writableDb1.close();
        		
        		dbPlaylist.vacuumDatabase();
        		
        		dbPlaylist.close();
        		
				// Save state
				BGService.savePlaybackState(context2);
				
				AppUtils.postEvent("clear_playlist");
        		
    			break;
    		case R.id.action_theme:
    		{
				// Show the theme selection dialog
    			String[] themes = context2.getResources().getStringArray(R.array.themeBgNameArray);
					
    			String title = context2.getString(R.string.action_theme);
				
				String ok = context2.getString(R.string.ok);
				String cancel = context2.getString(R.string.cancel);
				
				ReloadLanguageListener okListener = new ReloadLanguageListener(this);
				DismissDialogListener cancelListener = new DismissDialogListener(this);

				// A saved index of -1 means no theme was chosen, and index 13 of themeBgNameArray
				// is preselected instead.
				int defaultChecked = AppPrefs.getInstance(context2).getThemeIndex();
				if (defaultChecked == -1){
					defaultChecked = 13; // Default theme
				}
				
				// OK goes to ReloadLanguageListener, which applies the choice. Cancel goes to
				// DismissDialogListener.
				AppUtils.showSingleChoiceDialog(context2, title, ok, cancel, okListener, cancelListener, themes, defaultChecked);
				
    			break;
    		}
    		case R.id.action_export:
    			if (AppUtils.isExternalStorageAvailable())
				{
    				String title = context2.getString(R.string.export_data);
					
					String folder = AppUtils.getRootFolder();
					// The confirmation shows the export target, the root folder, after a blank
					// line.
					String message = context2.getString(R.string.export_data_confirm) + "\n\n" + folder;
					
					String ok = context2.getString(R.string.ok);
					String cancel = context2.getString(R.string.cancel);
					
					ExportDatabaseListener okListener = new ExportDatabaseListener(this);
					CancelDialogListener cancelListener = new CancelDialogListener(this);
					
					AppUtils.showConfirmDialog(context2, title, message, ok, cancel, okListener, cancelListener);
				}
				else{
					Toast.makeText(context2, context2.getString(R.string.sdcard_not_ready), Toast.LENGTH_SHORT).show();
				}    			
    			return true;
    		case R.id.action_import:
    			confirmImport();
    			return true;
    		case R.id.action_about:     			
    			Intent aboutIntent = new Intent();
    			aboutIntent.setClass(context2, AboutActivity.class);
    			
                startActivity(aboutIntent);
    			
    			break;

			case R.id.action_exit:
			{
				// finish() only closes this activity. The break then passes the item to super as
				// well.
				finish();
				break;
			}
    	}

        // Every case that breaks, and any unknown item, also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }
    
    public final void openAddPodcast()
    {
    	Intent addPodcast = new Intent();	
    	addPodcast.setClass(this, SpringActivity.class);
    	
		// Request code 3 marks SpringActivity. onActivityResult reads its "action" extra.
		startActivityForResult(addPodcast, 3);
    }

    private void confirmImport()
	{
        // AppUtils.checkStorage(true) must pass before the confirm dialog opens. Otherwise a
        // storage-not-ready toast is shown.
        if (AppUtils.checkStorage(true))
		{
	    	// Import data from backup
			String title = context2.getString(R.string.import_data);
			String rootPath = AppUtils.getRootFolder();
			String message1 = context2.getString(R.string.import_data_confirm) + "\n\n" + rootPath;
			String ok = context2.getString(R.string.ok);
			String cancel = context2.getString(R.string.cancel);
			ImportDatabaseListener okListener = new ImportDatabaseListener(this);
			NoOpDialogListener cancelListener = new NoOpDialogListener(this);
			AppUtils.showConfirmDialog(context2, title, message1, ok, cancel, okListener, cancelListener);
		}
		else{
			Toast.makeText(context2, context2.getString(R.string.sdcard_not_ready), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the sleep timer dialog around a SeekArc. The arc starts at the minutes left on an
	 * active timer, or at 15 when none is active or the stored one has expired.
	 */
	private void showSleepTimerDialog(Context context)
	{
		int sleepMinutes = 0;
		int size = 0;
		SeekArc seekArc = null;
		TextView valueView = null;
		
		// A null context shows nothing, and no state changes.
		if (context != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.sleep_timer, null);
			
			valueView = (TextView) layout.findViewById(R.id.tvProgress);
			
			seekArc = (SeekArc) layout.findViewById(R.id.seekArc);
			seekArc.setArcWidth(AppUtils.dpToPx(context, 3));
			seekArc.setProgressWidth(AppUtils.dpToPx(context, 5));
	        
	        // Rotating by 10 degrees and sweeping 340 leaves a 20-degree gap centred at the top of
	        // the arc.
	        seekArc.setRotation(10);
	        seekArc.setSweepAngle(360 - 20);
	        
	        // Get size
	        size = AppUtils.convertDpToPixel(context, AppUtils.getScreenWidthDp(context));
	        
	        // Get latest sleep pref, set it
    		if (AppPrefs.sleepTimer == true && AppPrefs.sleepTimerLastSetTime != -1)
    		{
    			// Previously active
    			Calendar now = Calendar.getInstance();
				long timeNow = now.getTimeInMillis();
				long diff = 0;
				int minutesLeft = 0;
    			
    			// previousTime is the same Calendar object as now. timeNow was read beforehand, so
    			// overwriting the time here does not affect it.
    			Calendar previousTime = now;
    			previousTime.setTimeInMillis(AppPrefs.sleepTimerLastSetTime);
    			
    			int previousMinute = AppPrefs.sleepTimerMinute;
    			previousTime.add(Calendar.MINUTE, previousMinute);
    			
    			// For example, set 30 minutes with 10 minutes already passed: diff is 1,200,000
    			// ms, which divides to 20 minutes left. Integer division drops partial minutes.
    			diff = previousTime.getTimeInMillis() - timeNow;
    			
    			if (diff >= 0)
    			{
    				minutesLeft = (int)(diff / 1000 / 60);
    				
    				sleepMinutes = minutesLeft;
    			}
    			else
    			{
    				// Sleep timer expired but not managed to turn it off yet
					AppPrefs.getInstance(context);
					// An expired timer is reset in AppPrefs to off, no start time (-1) and 15
					// minutes, so the next dialog starts from the default.
					AppPrefs.setSleepTimer(false);
					AppPrefs.getInstance(context);
					AppPrefs.setSleepTimerLastSetTime(-1L);
    				AppPrefs.getInstance(context);
					AppPrefs.setSleepTimerMinute(15);
					
					sleepMinutes = 15;
    			}    			
    		}
    		else
    		{
    			// Default
    			sleepMinutes = 15;
    		}

    		this.sleepMinutes = sleepMinutes;
    		
	        // The arc is sized to 60% of the screen width, in pixels, and kept square.
	        seekArc.getLayoutParams().width = (int)(size * 0.6f);
	        seekArc.getLayoutParams().height = (int)(size * 0.6f);
	    	seekArc.setProgress(this.sleepMinutes);
	        
	        seekArc.setOnSeekArcChangeListener(new SeekArcListener(this, valueView, context));
	        
	        // Label text such as the x_min string for 15, upper-cased with a fixed Locale.US so
	        // the result does not depend on the device language.
	        String sleepRemainingStr = context.getString(R.string.x_min, this.sleepMinutes)
	        		.toUpperCase(Locale.US);
			valueView.setText(sleepRemainingStr);
	    	
	    	// Title	        
			builder.setTitle(getString(R.string.sleep_timer))
		        .setView(layout)
		        .setCancelable(false)
		        .setPositiveButton(getString(R.string.yes), new SleepTimerSetListener(this, context))
		               .setNegativeButton(getString(R.string.cancel), new SleepTimerCancelListener(this, context));

		    builder.create().show();
		}
	}
	
	private static PendingIntent createSleepPendingIntent(Context context)
	{
		Intent intent = new Intent(context, SleepTimerReceiver.class);
		// Request code 0 and the same target class make every call describe the same
		// PendingIntent. FLAG_UPDATE_CURRENT reuses it, which lets cancelSleepTimer remove the
		// alarm set by startSleepTimer.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return pendingIntent;
	}
	
	/**
	 * Expects AppPrefs.sleepTimerLastSetTime and AppPrefs.sleepTimerMinute to be stored first. The
	 * trigger time is derived from them, not from the current clock.
	 */
	public static void startSleepTimer(Context context)
	{
		// Enable the sleep timer
		if (alarmManager == null)
		{
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		
		// Get previous set time
		long previousSetTime = AppPrefs.sleepTimerLastSetTime;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(previousSetTime);
		// For example, a stored start of 22:00 and 45 minutes gives an alarm at 22:45. With
		// RTC_WAKEUP the device wakes for it.
		calendar.add(Calendar.MINUTE, AppPrefs.sleepTimerMinute);
		
		sleepPendingIntent = createSleepPendingIntent(context);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sleepPendingIntent);
		
		AppPrefs.getInstance(context);
		// The sleepTimer flag is turned on only after the alarm is scheduled. showSleepTimerDialog
		// reads this flag.
		AppPrefs.setSleepTimer(true);
	}

	/**
	 * Cancels the pending alarm only. AppPrefs are left unchanged here.
	 */
	public static void cancelSleepTimer(Context context)
	{
		if (alarmManager == null)
		{
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		
		sleepPendingIntent = createSleepPendingIntent(context);
		
		alarmManager.cancel(sleepPendingIntent);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (requestCode == 1)
		{
			if (resultCode == RESULT_OK) 
	        {
				this.reloadContent();
			}
		}
		else if (requestCode == 3)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				String action = data.getStringExtra("action");
				if (action != null)
				{
					if (action.equals("add_rss"))
					{
						// After a feed is added, ActivityRefreshRunnable is posted with a 300 ms
						// delay.
						AppUtils.postDelayed(this, 300, new ActivityRefreshRunnable(this));
					}
					else if (action.equals("import_opml"))
					{
						// Refresh content
						if (pagerAdapter != null)
						{
							pagerAdapter.notifyDataSetChanged();
						}
					}
					else if (action.equals("import"))
					{
						// An "import" action opens the same confirmation as the menu's import
						// item.
						confirmImport();
					}
				}
			}
		}
    }
    
    public final void reloadContent()
	{
    	// Shows a toast, then has the adapter refresh its pages. It runs after settings return
    	// RESULT_OK and on the "reload_main" event.
    	Toast.makeText(context2, context2.getString(R.string.reload_content), Toast.LENGTH_SHORT).show();
	
		if (pagerAdapter != null)
		{
			pagerAdapter.notifyDataSetChanged();
		}
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }
    
    /**
     * Collapse the search view, or pop the back stack of the visible fragment, before leaving
     */
    @Override
    public void onBackPressed() {
    	boolean searchOn = this.collapseSearch();
    	
    	if (searchOn == true)
    	{
    		return;
    	}
    	
		// Find the fragment that is visible
		boolean handled = false;
		// Only the first visible fragment with a non-empty child back stack is popped, once. Null
		// entries in the fragment list are skipped.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment f: fragments)
		{
			if (f != null && f.isVisible())
			{
				FragmentManager cfm = f.getChildFragmentManager();
				if (cfm.getBackStackEntryCount() > 0)
				{
					cfm.popBackStack();
					handled = true;
					break;
				}
			}
		}
				
		// The activity's default back handling runs only when neither search nor a child back
		// stack consumed the press.
		if (!handled)
		{
			super.onBackPressed();
		}
    }
	
	/**
	 * Animates the bar down only when it is visible. It reads bottomPlayerLayout directly, so it
	 * may run only after onCreate has found that view.
	 */
	private void hideBottomPlayer(){
		if (bottomPlayerLayout.getVisibility() == View.VISIBLE){
			Animation bottomDown = AnimationUtils.loadAnimation(context2, R.anim.bottom_down);
		    bottomPlayerLayout.startAnimation(bottomDown);
		    bottomPlayerLayout.setVisibility(View.GONE);
		}
	}
	
	private void setTitleForTab(int index)
	{
		// While the mini player is visible, the title is set 300 ms later through
		// TitleUpdateRunnable instead of right away.
		if (bottomPlayerLayout != null && bottomPlayerLayout.getVisibility() == View.VISIBLE)
		{
			int delay = 300;				
			AppUtils.postDelayed(this, delay, new TitleUpdateRunnable(this, index));
		}
		else if (context2 != null)
		{
			// Titles follow the page order of each mode. An index beyond the last page falls back
			// to the app name.
			if (AppPrefs.showRecommendationTab == false)
			{
				if (index==0){
					setTitle(context2.getString(R.string.subscription));
					
				}else if(index==1){
					setTitle(context2.getString(R.string.update));
				}
				else if(index==2){
					setTitle(context2.getString(R.string.playlist));
				}
				else
				{
					setTitle(context2.getString(R.string.app_name));
				} 				
			}
			else
			{
				if (index==0){
					setTitle(context2.getString(R.string.explore));
					
				}else if (index==1){
					setTitle(context2.getString(R.string.subscription));
					
				}else if(index==2){
					setTitle(context2.getString(R.string.update));
				}
				else if(index==3){
					setTitle(context2.getString(R.string.playlist));
				}
				else
				{
					setTitle(context2.getString(R.string.app_name));
				} 
			}
		}
	}
	
	/**
	 * First marks every tab icon and text inactive, then marks the tab for index active, so
	 * exactly one tab is highlighted. Errors are printed and leave the colours partly updated.
	 */
	private void updateTabColors(int index){
		if (tabsEnabled == true)
		{
			if (AppPrefs.showRecommendationTab == false)
			{
				try {
		
					if (tabIcon0 != null)
					{
						tabIcon0.setColorFilter(inactiveTabFilter);
					}
					if (tabIcon1 != null)
					{
						tabIcon1.setColorFilter(inactiveTabFilter);
					}
					if (tabIcon2 != null)
					{
						tabIcon2.setColorFilter(inactiveTabFilter);
					}
					if (tabIcon3 != null)
					{
						tabIcon3.setColorFilter(inactiveTabFilter);
					}
					
					if (tabText0 != null)
					{
						tabText0.setTextColor(darkColor);
					}
					if (tabText1 != null)
					{
						tabText1.setTextColor(darkColor);
					}
					if (tabText2 != null)
					{
						tabText2.setTextColor(darkColor);
					}
		
					// Without the recommendation tab, page index n highlights tabIcon at n + 1,
					// matching the icon fields that setupTabLayout assigns in this mode.
					if (index == 0){
		
						if (tabIcon1 != null)
						{
							tabIcon1.setColorFilter(activeTabFilter);
						}
						if (tabText1 != null)
						{
							tabText1.setTextColor(lightColor);
						}
		
					} else if(index == 1){
		
						if (tabIcon2 != null)
						{
							tabIcon2.setColorFilter(activeTabFilter);
						}
						if (tabText2 != null)
						{
							tabText2.setTextColor(lightColor);
						}
					} else if(index == 2){
		
						// The last page has no text field, so only its icon changes.
						if (tabIcon3 != null)
						{
							tabIcon3.setColorFilter(activeTabFilter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
		
					if (tabIcon0 != null)
					{
						tabIcon0.setColorFilter(inactiveTabFilter);
					}
					if (tabIcon1 != null)
					{
						tabIcon1.setColorFilter(inactiveTabFilter);
					}
					if (tabIcon2 != null)
					{
						tabIcon2.setColorFilter(inactiveTabFilter);
					}
					if (tabIcon3 != null)
					{
						tabIcon3.setColorFilter(inactiveTabFilter);
					}
					
					if (tabText0 != null)
					{
						tabText0.setTextColor(darkColor);
					}
					if (tabText1 != null)
					{
						tabText1.setTextColor(darkColor);
					}
					if (tabText2 != null)
					{
						tabText2.setTextColor(darkColor);
					}
		
		
					// With the recommendation tab shown, indices and icon fields line up: index 0
					// highlights tabIcon0, up to index 3 and tabIcon3.
					if (index == 0){
		
						if (tabIcon0 != null)
						{
							tabIcon0.setColorFilter(activeTabFilter);
						}
						if (tabText0 != null)
						{
							tabText0.setTextColor(lightColor);
						}
						
					}
					else if (index == 1){
		
						if (tabIcon1 != null)
						{
							tabIcon1.setColorFilter(activeTabFilter);
						}
						if (tabText1 != null)
						{
							tabText1.setTextColor(lightColor);
						}
		
					} else if(index == 2){
		
						if (tabIcon2 != null)
						{
							tabIcon2.setColorFilter(activeTabFilter);
						}
						if (tabText2 != null)
						{
							tabText2.setTextColor(lightColor);
						}
					} else if(index == 3){
		
						if (tabIcon3 != null)
						{
							tabIcon3.setColorFilter(activeTabFilter);
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}
	
	/**
	 * Moves to the subscription page and calls addFeed with an empty string on the subscription
	 * fragment. Exceptions are printed and ignored.
	 */
	public final void refreshFragments()
	{
		try {
			if (pagerAdapter != null && pagerAdapter.subscriptionFragment != null)
			{
				selectDefaultPage();
				((SubscriptionFragment) pagerAdapter.subscriptionFragment).addFeed("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private void clearWindowForeground() {
    	try {			
			// Below API 19 the content FrameLayout's foreground is removed. From API 19 on, the
			// decor view's first child is set not to draw itself. Any exception is printed and the
			// window is left as it was.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) // 19
			{
				View view = findViewById(android.R.id.content);
				if (view instanceof FrameLayout)
				{
					((FrameLayout) view).setForeground(null);
				}
			}
			else
			{
				ViewGroup root = (ViewGroup)getWindow().getDecorView();
				root.getChildAt(0).setWillNotDraw(true);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();	
		}
	}
}
