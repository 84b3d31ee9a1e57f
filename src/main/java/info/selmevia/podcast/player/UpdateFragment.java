/*
 * Lists the newest episodes from all enabled channels, under a header that shows the current count
 * and time-window settings. loadItems is the central path. With false, it builds an SQL query from
 * AppPrefs.latestUpdate and AppPrefs.updateMethodIndex, reads the rows into EpisodeItem objects,
 * wraps them into the shared items list and invalidates the adapter. With true, it starts one
 * RssUpdateTask per enabled channel and leaves the rest to that task's callbacks. Pull-to-refresh,
 * the header popup, onResume and the EventBus events received between onStart and onStop all lead
 * to loadItems, updateItemStates or a redraw, while BGService.skipFlag tells onResume whether to
 * reload at once.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import de.greenrobot.event.EventBus;

public final class UpdateFragment extends Fragment {
    /**
     * Rows shown in the list, newest first, as loadItems last ordered them. loadItems clears and
     * refills this same list object rather than replacing it, and the selection handlers read it
     * directly by position through items.get(checked.keyAt(i)).
     */
    List<PodcastTimeFormatter> items = new ArrayList<>();
    /**
     * Set from getActivity() in onCreateView, so it is null before the view exists; methods that
     * use it without a null check must run after onCreateView.
     */
    Context context;
    UpdateListAdapter adapter;
    ListView listView;
    TextView titleView;
    TextView subtitleView;
    LinearLayout headerView;
    TextView refreshingStatusView;
    SwipeRefreshLayout swipeRefreshLayout;
    SwipeRefreshLayout swipeRefreshLayoutEmpty;
    /**
     * Resolved once in onCreateView, together with multipleSelectColor and notNewTitleColor.
     */
    int seenColor;
    /**
     * finishActionMode ends this mode when it is non-null. That happens when the header popup
     * opens, on every onResume and on page-turn events.
     */
    protected ActionMode actionMode;
    private TextView emptyView;
    private ProgressBar loadingProgress;
    private RelativeLayout loadingPanel;
    private View rootView;
    private LinearLayout settingLayout;
    private Spinner showConfigSpinner;
    private Spinner sortBySpinner;
    /**
     * Keyed by the channel id written as a decimal string. Entries are never removed. Hashtable
     * rejects null values, so only channels the database actually returned are stored.
     */
    private Hashtable<String, Channel> channelCache = new Hashtable<>();
    /**
     * Mirrors the last value passed to setMenuVisibility.
     */
    private boolean menuVisible = false;
    /**
     * Set to the number of enabled channels each time a network retrieval starts, which equals the
     * number of RssUpdateTask instances launched.
     */
    int updateCount = 0;
    int notNewTitleColor = 0;
    int multipleSelectColor = 0;

    // Shows the popup menu of the header's drop-down icon.
    void showUpdateMenu(Context context) {
        // headerView is only created in onCreateView, so a call made before that does nothing.
        if (headerView != null) {
            finishActionMode();
            PopupMenu popup = new PopupMenu(this.context, headerView.findViewById(R.id.ivDown));
            popup.getMenuInflater().inflate(R.menu.update_titlebar_item_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new UpdateTitlebarMenuListener(this));
            popup.show();
        }
    }

    // Handles a pull-to-refresh: retrieves the feeds when online, otherwise reloads the local items.
    void startRefresh(SwipeRefreshLayout layout) {
        // The download queue is reloaded before either branch runs, so it is refreshed even when
        // nothing is fetched from the network.
        BGService.reloadDownloadQueue(context);
        if (AppUtils.isNetworkAvailable(context)) {
            // Online and not recently updated: loadItems(true) fetches every enabled feed. Online
            // but recently updated: only the local rows are reloaded.
            if (!SubscriptionFragment.wasRecentlyUpdated()) {
                loadItems(true);
            } else {
                loadItems(false);
            }
        } else {
            // loadItems(false) only stops swipeRefreshLayout, and the layout passed in may be a
            // different one, so the offline path stops it here.
            loadItems(false);
            layout.setRefreshing(false);
        }
    }

    /**
     * Reads all channels, not just the enabled ones, and closes the database before any dialog is
     * shown. With zero channels a toast appears instead of the selection dialog, and a null
     * context makes the method do nothing.
     */
    void showChannelUpdateDialog() {
        if (context != null) {
            PodcastDatabase database = new PodcastDatabase(context);
            List<Channel> channels = database.getChannels();
            database.close();
            if (channels.size() == 0) {
                Toast.makeText(context, context.getString(R.string.no_subscription), Toast.LENGTH_SHORT).show();
            } else {
                ChannelSelectView channelSelectView = new ChannelSelectView(context, channels);
                String title = context.getString(R.string.update_channel_select);
                String okText = context.getString(R.string.ok);
                ChannelSelectOkListener okListener = new ChannelSelectOkListener(this);
                ChannelSelectListener selectListener = new ChannelSelectListener(this);
                AppUtils.showChannelSelectDialog(context, title, okText, okListener, selectListener, channelSelectView);
            }
        }
    }

    /**
     * Writes the seen flag for each row currently loaded, which may be fewer than the database
     * holds because of the LIMIT and the date window. All writes go through one open
     * PodcastDatabase. Setting skipFlag makes the next onResume reload at once instead of posting
     * the delayed refresh.
     */
    void markAllRead() {
        if (items != null) {
            PodcastDatabase database = new PodcastDatabase(context);
            for (int i = 0; i != items.size(); i++) {
                database.setItemSeen(true, items.get(i).item.id);
            }
            database.close();
            AppUtils.logEvent("mark_all_read");
            BGService.skipFlag = true;
        }
    }

    /**
     * Same as markAllRead except that it clears the seen flag. It shares the same handoff to
     * onResume through skipFlag.
     */
    void markAllUnread() {
        if (items != null) {
            PodcastDatabase database = new PodcastDatabase(context);
            for (int i = 0; i != items.size(); i++) {
                database.setItemSeen(false, items.get(i).item.id);
            }
            database.close();
            AppUtils.logEvent("mark_all_read");
            BGService.skipFlag = true;
        }
    }

    void showLatestUpdateNumDialog() {
        // Stays at 0 when no array entry equals the current setting, so the first entry is then
        // preselected.
        int selectedIndex = 0;
        String title = context.getString(R.string.dialog_latest_update_num);
        String okText = context.getString(R.string.ok);
        String cancelText = context.getString(R.string.cancel);
        LatestUpdateOkListener okListener = new LatestUpdateOkListener(this);
        LatestUpdateCancelListener cancelListener = new LatestUpdateCancelListener(this);
        String[] latestUpdateArray = getResources().getStringArray(R.array.latestUpdateArray);
        // preselect the entry matching the current setting
        for (int i = 0; i != latestUpdateArray.length; i++) {
            // Each entry must be a numeric string; a non-numeric one makes Integer.parseInt throw
            // NumberFormatException. For example, with entries "10", "20", "50" and latestUpdate
            // 20, selectedIndex becomes 1.
            if (Integer.parseInt(latestUpdateArray[i]) == AppPrefs.latestUpdate) {
                selectedIndex = i;
                break;
            }
        }
        AppUtils.showSingleChoiceDialog(context, title, okText, cancelText, okListener, cancelListener,
                latestUpdateArray, selectedIndex);
    }

    /**
     * The current AppPrefs.updateMethodIndex is used directly as the preselected position.
     * loadItems also uses it both as the switch case and as the subtitle index, so the array order
     * must match cases 0 to 6 there.
     */
    void showUpdateMethodDialog() {
        String title = context.getString(R.string.dialog_update_method_num);
        String okText = context.getString(R.string.ok);
        String cancelText = context.getString(R.string.cancel);
        UpdateMethodOkListener okListener = new UpdateMethodOkListener(this);
        UpdateMethodCancelListener cancelListener = new UpdateMethodCancelListener(this);
        String[] updateMethodArray = getResources().getStringArray(R.array.updateMethodArray);
        AppUtils.showSingleChoiceDialog(context, title, okText, cancelText, okListener, cancelListener,
                updateMethodArray, AppPrefs.updateMethodIndex);
    }

    /**
     * The arguments Bundle is empty; the fragment gets no state through its arguments.
     */
    public static UpdateFragment newInstance() {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With false, rebuilds items from the database on the calling thread and refreshes the header.
     * With true, it touches no rows and starts a network retrieval per enabled channel instead.
     * Settings are loaded first in both cases.
     */
    public final void loadItems(boolean ignoreCountAndSort) {

        // Clearing the flag here stops a later onResume from running a second immediate reload
        // after this one.
        BGService.skipFlag = false;

        AppPrefs appPrefs = AppPrefs.getInstance(context);
        appPrefs.loadSettings();

        if (ignoreCountAndSort == false) {
            PodcastDatabase database = new PodcastDatabase(context);

            int latestCount = AppPrefs.latestUpdate;
            int updateMethodIndex = AppPrefs.updateMethodIndex;

            List<EpisodeItem> itemList = new ArrayList<>();
            SQLiteDatabase db;

            {
                // The returned ids go straight into an SQL IN list. An empty string means no
                // enabled channel: the query is skipped, itemList stays empty and items ends up
                // cleared.
                String enabledChannelIds = database.getEnabledChannelIds();
                if (enabledChannelIds.equals("") == false) {

                    // channelStr already opens the WHERE clause, so the date window below is
                    // joined to it with AND.
                    String channelStr = " WHERE channelIdfk IN (" + enabledChannelIds + ") ";
                    long currentTimeInMills = Calendar.getInstance().getTimeInMillis();
                    String sbBetween = "";
                    // Maps updateMethodIndex to a window that ends now: 0 means no date filter,
                    // and 1 to 6 mean 1, 7, 14, 30, 60 or 90 days. Any other index leaves
                    // sbBetween empty and behaves like 0. For example, index 2 at time T gives "
                    // pubDateNum BETWEEN T-604800000 AND T".
                    switch (updateMethodIndex) {
                        case 0: {
                            sbBetween = "";
                            break;
                        }
                        case 1: {
                            sbBetween = " pubDateNum BETWEEN " + (currentTimeInMills - 1000 * 60 * 60 * 24) + " AND " + currentTimeInMills;
                            break;
                        }
                        case 2: {
                            sbBetween = " pubDateNum BETWEEN " + (currentTimeInMills - 1000 * 60 * 60 * 24 * 7) + " AND " + currentTimeInMills;
                            break;
                        }
                        case 3: {
                            sbBetween = " pubDateNum BETWEEN " + (currentTimeInMills - 1000 * 60 * 60 * 24 * 14) + " AND " + currentTimeInMills;
                            break;
                        }
                        case 4: {
                            // 30 days is 2,592,000,000 ms, beyond int's maximum of 2,147,483,647.
                            // This case and the longer ones therefore start with 1000L so the
                            // product is computed as a long. The 14-day value, 1,209,600,000,
                            // still fits in an int.
                            sbBetween = " pubDateNum BETWEEN " + (currentTimeInMills - 1000L * 60 * 60 * 24 * 30) + " AND " + currentTimeInMills;
                            break;
                        }
                        case 5: {
                            sbBetween = " pubDateNum BETWEEN " + (currentTimeInMills - 1000L * 60 * 60 * 24 * 60) + " AND " + currentTimeInMills;
                            break;
                        }
                        case 6: {
                            sbBetween = " pubDateNum BETWEEN " + (currentTimeInMills - 1000L * 60 * 60 * 24 * 90) + " AND " + currentTimeInMills;
                            break;
                        }
                    }
                    // LIMIT is applied after ORDER BY, so it keeps the newest rows. With
                    // latestCount 50 the list holds at most 50 episodes.
                    String countStr = " LIMIT " + latestCount;

                    String query = "SELECT * FROM item";
                    query += channelStr;
                    if (sbBetween.equals("") == false) {
                        if (query.contains("WHERE")) {
                            query += " AND " + sbBetween;
                        } else {
                            query += " WHERE " + sbBetween;
                        }
                    }
                    // idpk DESC orders episodes that share a pubDateNum, so their order is the
                    // same on every reload.
                    query += " ORDER BY pubDateNum DESC, idpk DESC ";
                    query += countStr;

                    // This connection is closed right after the rows are read, and a new readable
                    // one is opened below for the playlist checks.
                    db = database.getReadableDatabase();
                    Cursor entryCursor = db.rawQuery(query, null);
                    EpisodeItem c;
                    // moveToFirst returns false for an empty result, so no EpisodeItem is built
                    // and only the cursor and connection are closed.
                    if (entryCursor.moveToFirst()) {
                        do {
                            // Each column index is looked up by name, so the column order of
                            // SELECT * does not matter. All values are read as text and the
                            // numeric ones are parsed below.
                            String idpk = entryCursor.getString((entryCursor.getColumnIndex("idpk")));
                            String title = entryCursor.getString((entryCursor.getColumnIndex("title")));
                            String subtitle = entryCursor.getString((entryCursor.getColumnIndex("subtitle")));
                            String author = entryCursor.getString((entryCursor.getColumnIndex("author")));
                            String image = entryCursor.getString((entryCursor.getColumnIndex("image")));
                            String summary = entryCursor.getString((entryCursor.getColumnIndex("summary")));
                            String guid = entryCursor.getString((entryCursor.getColumnIndex("guid")));
                            String pubDate = entryCursor.getString((entryCursor.getColumnIndex("pubDate")));
                            String explicit = entryCursor.getString((entryCursor.getColumnIndex("explicit")));
                            String duration = entryCursor.getString((entryCursor.getColumnIndex("duration")));
                            String durationNum = entryCursor.getString((entryCursor.getColumnIndex("durationNum")));
                            String itemUrl = entryCursor.getString((entryCursor.getColumnIndex("itemUrl")));
                            String itemType = entryCursor.getString((entryCursor.getColumnIndex("itemType")));
                            String itemLengthText = entryCursor.getString((entryCursor.getColumnIndex("itemLengthText")));
                            String itemFilesize = entryCursor.getString((entryCursor.getColumnIndex("itemFilesize")));
                            String seekToNum = entryCursor.getString((entryCursor.getColumnIndex("seekToNum")));
                            String errorNum = entryCursor.getString((entryCursor.getColumnIndex("errorNum")));
                            String playNum = entryCursor.getString((entryCursor.getColumnIndex("playNum")));
                            String seenNum = entryCursor.getString((entryCursor.getColumnIndex("seenNum")));
                            String favNum = entryCursor.getString((entryCursor.getColumnIndex("favNum")));
                            String deleteNum = entryCursor.getString((entryCursor.getColumnIndex("deleteNum")));
                            String orderNum = entryCursor.getString((entryCursor.getColumnIndex("orderNum")));
                            String channelIdfk = entryCursor.getString((entryCursor.getColumnIndex("channelIdfk")));
                            String localfile = entryCursor.getString((entryCursor.getColumnIndex("localfile")));
                            String language = entryCursor.getString((entryCursor.getColumnIndex("language")));
                            String pubDateNum = entryCursor.getString((entryCursor.getColumnIndex("pubDateNum")));
                            String xml = entryCursor.getString((entryCursor.getColumnIndex("xml")));
                            String tag = entryCursor.getString((entryCursor.getColumnIndex("tag")));
                            String createDate = entryCursor.getString((entryCursor.getColumnIndex("createDate")));
                            String modifyDate = entryCursor.getString((entryCursor.getColumnIndex("modifyDate")));

                            // A new EpisodeItem is made per row. Numeric columns are converted
                            // from their text with Integer.parseInt for the id and Long.parseLong
                            // for the rest.
                            c = new EpisodeItem();
                            c.id = Integer.parseInt(idpk);
                            c.title = title;
                            c.subtitle = subtitle;
                            c.author = author;
                            c.image = image;
                            c.summary = summary;
                            c.guid = guid;
                            c.pubDate = pubDate;
                            c.explicit = explicit;
                            c.duration = duration;
                            c.durationNum = Long.parseLong(durationNum);
                            c.itemUrl = itemUrl;
                            c.itemType = itemType;
                            c.itemLengthText = itemLengthText;
                            c.itemFilesize = Long.parseLong(itemFilesize);
                            c.seekToNum = Long.parseLong(seekToNum);
                            c.errorNum = Long.parseLong(errorNum);
                            c.playNum = Long.parseLong(playNum);
                            c.seenNum = Long.parseLong(seenNum);
                            c.favNum = Long.parseLong(favNum);
                            c.deleteNum = Long.parseLong(deleteNum);
                            c.orderNum = Long.parseLong(orderNum);
                            c.channelIdfk = Long.parseLong(channelIdfk);
                            c.localfile = localfile;
                            c.language = language;
                            c.pubDateNum = Long.parseLong(pubDateNum);
                            c.xml = xml;
                            c.tag = tag;

                            itemList.add(c);
                        }

                        while (entryCursor.moveToNext());
                    }

                    entryCursor.close();
                    db.close();
                }
            }

            PodcastTimeFormatter tempItem;
            // items is cleared only after the query has finished, just before the new rows are
            // added.
            items.clear();
            db = database.getReadableDatabase();
            for (int i = 0; i != itemList.size(); i++) {
                // FeedUpdater.wrapItem wraps each row, and enabled records whether its itemUrl is
                // already in the playlist. All these checks share one readable connection, which
                // is closed after the loop.
                tempItem = FeedUpdater.wrapItem(itemList.get(i));
                tempItem.enabled = PodcastDatabase.playlistContains(db, itemList.get(i).itemUrl);
                items.add(tempItem);
                tempItem = null;
            }
            db.close();
            database.close();

            if (adapter != null) {
                // The whole contents were replaced, so the adapter is told its data is invalid
                // rather than just changed.
                adapter.notifyDataSetInvalidated();
            }

            if (headerView != null) {
                headerView.findViewById(R.id.logo);

                titleView = (TextView) headerView.findViewById(R.id.tvTitle);
                subtitleView = (TextView) headerView.findViewById(R.id.tvSubtitle);

                // The title shows the count setting. The subtitle shows the label at
                // updateMethodIndex, which must be within the array or the lookup throws
                // ArrayIndexOutOfBoundsException.
                titleView.setText(context.getString(R.string.latest_update_x, AppPrefs.latestUpdate));

                String[] updateMethodArray = getResources().getStringArray(R.array.updateMethodArray);
                String selectedUpdateMethodText = updateMethodArray[AppPrefs.updateMethodIndex];

                subtitleView.setText(selectedUpdateMethodText);

                settingLayout = (LinearLayout) headerView.findViewById(R.id.settingLayout);
                // The settings row is hidden on every reload, and both spinners get new adapters
                // and listeners each time this header block runs.
                settingLayout.setVisibility(View.GONE);

                showConfigSpinner = (Spinner) headerView.findViewById(R.id.spinnerShowConfig);
                sortBySpinner = (Spinner) headerView.findViewById(R.id.spinnerSortByConfig);

                String[] showConfigArray = getResources().getStringArray(R.array.showConfigArray);
                ArrayAdapter<String> showConfigAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        showConfigArray);
                showConfigAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                showConfigSpinner.setAdapter(showConfigAdapter);
                showConfigSpinner.setOnItemSelectedListener(new EmptySpinnerListener(this));

                String[] sortByArray = getResources().getStringArray(R.array.sortByConfigArray);
                ArrayAdapter<String> sortByAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                        sortByArray);
                sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sortBySpinner.setAdapter(sortByAdapter);
                sortBySpinner.setOnItemSelectedListener(new EmptySortSpinnerListener(this));
            }

            // Only the main layout is stopped in this branch; swipeRefreshLayoutEmpty is left as
            // it is.
            swipeRefreshLayout.setRefreshing(false);

            // With no rows, the "loading" text set in onCreateView is replaced by the no-update
            // message and the progress bar is hidden.
            if (items == null || items.size() == 0) {
                emptyView.setText(context.getString(R.string.no_update));
                loadingProgress.setVisibility(View.GONE);
            }
        } else {
            // The enabled channels are read and the database closed before any task is created.
            PodcastDatabase database = new PodcastDatabase(context);
            List<Channel> enabledChannels = database.getEnabledChannels();
            database.close();
            if (enabledChannels.size() > 0) {
                AppUtils.logEvent("retrieve_rss_begin");
                // For example, three enabled channels give updateCount 3 and three tasks, each
                // fetching one channel URL.
                updateCount = enabledChannels.size();
                // The last retrieve time is saved only when the network is available at launch;
                // the tasks are started either way.
                if (AppUtils.isNetworkAvailable(context)) {
                    AppPrefs appPrefs2 = AppPrefs.getInstance(context);
                    appPrefs2.setLastRetrieveRssTime(Calendar.getInstance().getTimeInMillis());
                }
                for (int i = 0; i != enabledChannels.size(); i++) {
                    String channelUrl = enabledChannels.get(i).url;
                    RssUpdateTask task = new RssUpdateTask(context);
                    task.setPreExecuteCallback(new UpdateCallback(this));
                    // Every task receives the whole enabled-channel list through
                    // UpdateTaskCallback, plus its own pre-execute and progress callbacks.
                    task.setCallback(new UpdateTaskCallback(this, enabledChannels));
                    task.setProgressCallback(new FragmentResultCallback(this));
                    task.execute(new String[] { channelUrl });
                }
            } else {
                // No task will run, so the spinners are cleared here.
                AppUtils.logEvent("retrieve_rss_end");
                stopRefreshing();
                swipeRefreshLayoutEmpty.setRefreshing(false);
            }
        }
    }

    /**
     * Does nothing before onCreateView has assigned swipeRefreshLayout.
     */
    public final void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Scrolls to the first position only when the list reports rows, then redraws. Any exception
     * is printed and swallowed, so the event handlers that call this method carry on.
     */
    private void resetListView() {
        if (this.listView != null) {
            try {
                if (this.listView.getCount() > 0) {
                    this.listView.setSelection(0);
                }
                this.listView.invalidateViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        // skipFlag set by markAllRead or markAllUnread triggers an immediate reload, and the flag
        // is cleared first. Otherwise EpisodeListRefreshRunnable is posted to run after 1500 ms.
        if (BGService.skipFlag) {
            BGService.skipFlag = false;
            loadItems(false);
        } else {
            AppUtils.postDelayed(getActivity(), 1500, new EpisodeListRefreshRunnable(this));
        }
        // Any multi-select action mode is ended on every resume.
        finishActionMode();

        super.onResume();
    }

    /**
     * Refreshes each row's stats in place through PodcastDatabase.fillItemStats without running
     * the list query again, so the count and order stay the same. Rows whose item is null are
     * skipped. The method does nothing if the context passed in is null.
     */
    public final void updateItemStates(Context context) {
        if (context != null && items != null) {
            PodcastDatabase db = new PodcastDatabase(context);
            SQLiteDatabase sdb = db.getReadableDatabase();
            for (int i = 0; i != items.size(); i++) {
                PodcastTimeFormatter item = items.get(i);
                if (item.item != null) {
                    item.item = PodcastDatabase.fillItemStats(sdb, item.item);
                }
            }
            PodcastDatabase.closeDatabase(sdb);
            db.close();

            if (adapter != null) {
                // Only row contents changed, so notifyDataSetChanged is used instead of
                // invalidating the data set.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the flag here means the first onResume takes the delayed-refresh path rather
        // than reloading at once.
        BGService.skipFlag = false;
    }

    /**
     * Builds the view and sets the context and colour fields that the other methods depend on. It
     * wires the list, its header, the adapter and both refresh layouts, then defers the first
     * load.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        seenColor = context.getResources().getColor(R.color.seen_color);
        multipleSelectColor = context.getResources().getColor(R.color.multiple_select_color);
        notNewTitleColor = context.getResources().getColor(R.color.not_new_title_color);

        rootView = inflater.inflate(R.layout.fragment_update, container, false);

        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loadingProgress);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        refreshingStatusView = (TextView) rootView.findViewById(R.id.tvRefreshingStatus);

        listView = (ListView) rootView.findViewById(R.id.lvChannel);
        // loadingPanel appears whenever the adapter has no rows, which covers both the initial
        // loading state and an empty result.
        listView.setEmptyView(loadingPanel);
        // Modal multiple choice lets a long press start the selection action mode handled by
        // MultiChoiceModeListener.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // The cast requires the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        listView.setMultiChoiceModeListener(new MultiChoiceModeListener(this, mainActivity));

        // The header is inflated with listView as its parent for layout parameters but not
        // attached. It is then added with addHeaderView before setAdapter, which ListView required
        // before API 19.
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.titlebar_update_header, listView, false);
        listView.addHeaderView(headerView);
        headerView.findViewById(R.id.ivDown);

        // This is the initial state; loadItems replaces it with the no-update message when the
        // query returns nothing.
        emptyView.setText(context.getString(R.string.loading));
        loadingProgress.setVisibility(View.VISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayoutEmpty = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutEmpty);

        adapter = new UpdateListAdapter(this, context, R.layout.channel_list_row);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new EpisodeItemClickListener(this));

        // The two refresh layouts get different listener classes, and each one drives its own
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new PodcastRefreshListener(this));
        swipeRefreshLayoutEmpty.setOnRefreshListener(new EpisodeRefreshListener(this));

        BGService.reloadDownloadQueue(context);

        // The first load is deferred by MainActivity.pageSwipeDurationLarge rather than run during view
        // creation.
        AppUtils.postDelayed(getActivity(), MainActivity.pageSwipeDurationLarge, new EpisodeRefreshRunnable(this));

        return rootView;
    }

    /**
     * Returns the cached channel when present, otherwise queries the database and caches the
     * result. If the database returns null, Hashtable.put throws NullPointerException; it is
     * printed and null is returned with nothing cached, so the next call for that id queries
     * again.
     */
    Channel getChannel(int channelId) {
        Channel channel = null;
        try {
            if (channelCache.containsKey(String.valueOf(channelId)) == false) {
                PodcastDatabase database = new PodcastDatabase(context);
                channel = database.getChannel(channelId);
                database.close();

                channelCache.put(String.valueOf(channelId), channel);
            } else {
                channel = channelCache.get(String.valueOf(channelId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        if (this.menuVisible) {
            refreshViews();
        }
    }

    /**
     * EventBus delivers events to methods named onEvent by parameter type, and only between
     * register in onStart and unregister in onStop. Only a "download_complete" name causes a
     * redraw.
     */
    public final void onEvent(FileEvent event) {
        if (event.name.equals("download_complete")) {
            refreshViews();
        }
    }

    /**
     * Each key gets one of five responses. Some only redraw the rows, and most reload from the
     * database and scroll to the top. A few refresh item states in place, page-turn keys end the
     * action mode, and "add_rss_ok" starts a network retrieval. Keys not listed are ignored.
     */
    public final void onEvent(ItemArgs event) {
        if (event.key.equals("add_download_queue")) {
            refreshViews();
        } else if (event.key.equals("file_deleted")) {
            refreshViews();
        } else if (event.key.equals("main_rss_update_ok")) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("add_playlist")) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("refresh_orderby")
                || event.key.equals("clear_download")
                || event.key.equals("clear_playlist")
                || event.key.equals("mark_all_read")
                || event.key.equals("mute_setting_change")
                || event.key.equals("load_rss_end_inform_update_and_playlist_fragment")
                ) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("add_rss_ok")) {
            // Unlike the other keys, this one uses true, so it fetches every enabled feed from the
            // network instead of reloading local rows.
            loadItems(true);
            resetListView();
        } else if (event.key.equals("delete_rss")) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("page_turn")) {
            resetListView();
        } else if (event.key.equals("play_complete")) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("update_param_changed")) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("play_audio")) {
            // Stats are refreshed in place and the rows redrawn without resetListView, so the
            // scroll position is kept.
            updateItemStates(context);

            if (listView != null) {
                listView.invalidateViews();
            }
        } else if (event.key.equals("toggle_pp")) {
            updateItemStates(context);

            if (listView != null) {
                listView.invalidateViews();
            }
        } else if (event.key.equals("page_turn_for_appbar")) {
            finishActionMode();
        } else if (event.key.equals("update_read_status")) {
            updateItemStates(context);

            if (listView != null) {
                listView.invalidateViews();
            }
        } else if (event.key.equals("update_item_select_mc_complete")) {
            loadItems(false);
            resetListView();
        } else if (event.key.equals("page_turn_group_action")) {
            finishActionMode();
        }
    }

    /**
     * The mode is finished but the actionMode field is not cleared here. Any exception from finish
     * is printed and swallowed.
     */
    public final void finishActionMode() {
        try {
            if (actionMode != null) {
                actionMode.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before onCreateView adapter is null and nothing happens; once adapter is set, listView is
     * set too.
     */
    private void refreshViews() {
        if (adapter != null) {
            listView.invalidateViews();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so no onEvent runs while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Walks adapter.selectedItems from last to first and uses each key as a position in items;
     * entries whose value is false are skipped. For example, {2:true, 5:false} marks only
     * items.get(2). The toast appears whatever the count. If anything throws, it is printed and
     * mode.finish() is skipped, so the action mode stays open.
     */
    public final void markSelectedAsRead(ActionMode mode) {
        try {
            SparseBooleanArray checked = adapter.selectedItems;
            int i;

            for (i = checked.size() - 1; i >= 0; i--) {
                if (checked.valueAt(i)) {
                    PodcastTimeFormatter item = items.get(checked.keyAt(i));
                    if (item.item != null) {
                        PlaylistHelper.markItemSeen(context, item.item.itemUrl);
                    }
                }
            }

            Toast.makeText(context, context.getString(R.string.all_marked_finish),
                    Toast.LENGTH_SHORT).show();
            AppUtils.logEvent("update_read_status");
            mode.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the checked positions the same way as markSelectedAsRead. addedCount controls the
     * queue reload, dispatch, log event and toast, so with zero added none of them happen, yet
     * download records may still have been made. For example, if addItemToPlaylist returns true
     * for 2 of 3 checked rows, the toast reports 2. mode.finish() runs unless something throws.
     */
    public final void addSelectedToPlaylist(ActionMode mode, boolean immediatelyDownload) {
        try {
            SparseBooleanArray checked = adapter.selectedItems;
            int i;
            PodcastTimeFormatter item;
            int addedCount = 0;
            for (i = checked.size() - 1; i >= 0; i--) {
                if (checked.valueAt(i)) {
                    item = items.get(checked.keyAt(i));

                    // rtn counts only items that addItemToPlaylist reports as added. The download is
                    // queued for every checked item, whether or not it was newly added.
                    boolean rtn = PlaylistHelper.addItemToPlaylist(context, item, 2);
                    if (rtn) addedCount++;

                    if (immediatelyDownload) BGService.ensureDownloadRecord(item, context);
                }
            }

            if (addedCount > 0) {
                if (immediatelyDownload) {
                    BGService.reloadDownloadQueue(context);
                    BGService.dispatchDownloads(context);
                }
                AppUtils.logEvent("add_playlist");
            }

            if (addedCount > 0) {
                if (immediatelyDownload) {
                    Toast.makeText(context,
                            context.getString(R.string.added_x_to_playlist_download, addedCount),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.added_x_to_playlist, addedCount),
                            Toast.LENGTH_SHORT).show();
                }
            }

            mode.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * item.item is dereferenced whenever context is non-null, so it must not be null then. A null
     * or empty itemUrl skips playback and the preference writes. The list, when given, is redrawn
     * in every case.
     */
    public static void playItem(Context context, PodcastTimeFormatter item, ListView listView) {
        if (context != null) {
            if (item.item.itemUrl != null && item.item.itemUrl.equals("") == false) {
                // record the last play channel
                AppPrefs appPrefs = AppPrefs.getInstance(context);
                // The channel label and item URL are saved before playback starts, so they are
                // recorded even if the playback call fails.
                appPrefs.setLastPlayChannelFeedUrl(item.label);

                // record the last play item url
                AppPrefs appPrefs2 = AppPrefs.getInstance(context);
                appPrefs2.setLastPlayItemUrl(item.item.itemUrl);

                // Formats that MediaSourceFactory accepts take one playback path; all others take
                // BGService.playVideo.
                if (MediaSourceFactory.isSupportedFormat(item) == true) {
                    BGService.playAudioExo(context, item);
                } else {
                    BGService.playVideo(context, item);
                }
            }
        }
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    /**
     * Starts from the full channel_item_menu and sets visibility from three facts:
     * isDeletingState, whether the item is downloaded and whether it is in the playlist. The
     * read-toggle title is also set. For example, an item that is not downloaded, not in the
     * playlist and not in deleting state ends with the combined download-and-add entry shown. Its
     * download, add-to-playlist, delete, delete-file and remove-from-playlist entries are all
     * hidden.
     */
    public static void showItemMenu(final Context context, final PodcastTimeFormatter item, View origin, ListView listView,
                                    boolean isDeletingState) {
        if (item == null) {
            return;
        }

        PopupMenu popup = new PopupMenu(context, origin);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.channel_item_menu, popup.getMenu());

        MenuItem downloadItem = popup.getMenu().findItem(R.id.action_download);
        MenuItem deleteItem = popup.getMenu().findItem(R.id.action_delete);
        MenuItem deletePlaylistFileItem = popup.getMenu().findItem(R.id.action_delete_playlist_file);
        MenuItem playlistItem = popup.getMenu().findItem(R.id.action_add_to_playlist);
        // mark as read
        MenuItem markItem = popup.getMenu().findItem(R.id.action_mark_read_toggle);
        // it will replace the add to playlist if the item is not in playlist and is not in local file
        MenuItem downloadPlaylistMenuItem = popup.getMenu().findItem(R.id.action_download_add_playlist);
        MenuItem deletePlaylistMenuItem = popup.getMenu().findItem(R.id.action_delete_playlist);
        if (isDeletingState) {
            deletePlaylistFileItem.setVisible(true);
            deleteItem.setVisible(false);
        } else {
            deletePlaylistFileItem.setVisible(false);
            deleteItem.setVisible(true);
        }

        boolean canDeleteOrDownload = true;
        // change to delete menu
        if (AppUtils.isDownloaded(item)) {
            downloadItem.setVisible(false);
            canDeleteOrDownload = false;
        } else {
            canDeleteOrDownload = true;
            deleteItem.setVisible(false);
        }
        boolean isParticalname;
        PodcastDatabase database = new PodcastDatabase(context);
        try {
            // If the lookup throws, isParticalname falls back to false and the close on the next
            // lines is skipped; the close after the menu setup runs either way.
            isParticalname = database.isInPlaylist(item.item.itemUrl);
            if (isParticalname) {
                playlistItem.setVisible(false);
                deletePlaylistMenuItem.setVisible(true);
            } else {
                playlistItem.setVisible(true);
                deletePlaylistMenuItem.setVisible(false);
            }
            // in deleting state the remove-from-playlist entry is never shown
            if (isDeletingState) {
                deletePlaylistMenuItem.setVisible(false);
            }
            database.close();
        } catch (Exception e) {
            isParticalname = false;
            e.printStackTrace();
        }
        boolean read = false;
        try {
            // A non-zero seenNum means the item is read, so the entry offers "mark unread"; zero
            // offers "mark read".
            read = item.item.seenNum != 0;
            if (read) {
                markItem.setTitle(context.getString(R.string.action_mark_unread));
            } else {
                markItem.setTitle(context.getString(R.string.action_mark_read));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1. item is not in playlist; 2. item is not in local file
        if (!isParticalname && canDeleteOrDownload) {
            downloadPlaylistMenuItem.setVisible(true);
            downloadItem.setVisible(false);
            playlistItem.setVisible(false);
        } else {
            downloadPlaylistMenuItem.setVisible(false);
        }
        database.close();

        // EpisodeMenuListener receives the item, context and list to act on whichever entry is
        // chosen.
        popup.setOnMenuItemClickListener(new EpisodeMenuListener(item, context, listView));
        popup.show();
    }
}
