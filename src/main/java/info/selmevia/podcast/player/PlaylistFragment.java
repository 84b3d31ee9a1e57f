/*
 * Shows the playlist as a drag-sortable list with a header of counts, and provides static helpers
 * for reordering, marking and deleting entries, most of them called from the separate listener
 * classes. onCreateView must run first, because it sets activity, which every helper and dialog
 * uses. reloadPlaylist reads the data from the database: it rebuilds playlistItems and attaches
 * each entry's channel and episode, while reloadEpisodes only refreshes the episode stats of the
 * list already held. Refreshes come from EventBus events between onStart and onStop, from menu
 * visibility and from onResume. In onResume, a raised BGService.skipFlag asks for a full reload
 * instead of the delayed stats refresh.
 */
package info.selmevia.podcast.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public final class PlaylistFragment extends Fragment {
    /**
     * Shared formats for parsing createDate in deleteOutdatedItems. They are fixed to Locale.US so
     * parsing does not follow the device locale.
     */
    private static final SimpleDateFormat
    dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.US);
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * finishActionMode ends this mode when it is not null, on resume and on the page-turn group
     * events.
     */
    protected ActionMode actionMode;
    /**
     * Set from getActivity() in onCreateView. The static helpers, the dialogs and the listener
     * classes all read it, so none of them work before the view exists.
     */
    Context activity;
    private View rootView;
    private TextView emptyView;
    private ProgressBar loadingProgress;
    private RelativeLayout loadingPanel;
    /**
     * Read directly by RefreshTask. It is also the list that the drag controller and the
     * multi-choice listener are attached to.
     */
    DragSortListView listView;
    EpisodeListAdapter adapter;
    int seenColor;
    int dragSortColor;
    LinearLayout headerView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView clearNowButton;
    /**
     * The current playlist in display order. reloadPlaylist replaces the whole list, moveItem
     * reorders it in place, and its indexes are the positions that moveItem and
     * deleteSelectedItems use.
     */
    List<Episode> playlistItems = new ArrayList<Episode>();

    /**
     * Holds the channel for each id, keyed by the id written as a string, and is shared by
     * getCachedChannel and loadChannelFromDb. Nothing in this class removes entries, so a channel
     * keeps its first loaded value while the fragment lives.
     */
    private Hashtable<String, Channel> channelCache = new Hashtable<String, Channel>();

    private boolean menuVisible = false;

    int multiSelectColor = 0;
    int notNewTitleColor = 0;

    /**
     * Static entry point for other classes. It looks the id up in the channel cache and opens its
     * own database only when the id is not cached yet.
     */
    static Channel getChannel(PlaylistFragment fragment, int channelId) {
        return fragment.loadChannelFromDb(channelId);
    }

    /**
     * Moves the entry at index from to index to, then renumbers the whole list. For example, with
     * A, B and C numbered 3, 2, 1, moving 0 to 2 gives B, C, A; these become 3, 2, 1, so all three
     * rows are rewritten. It does nothing before onCreateView or on an empty list. An exception is
     * printed, and rows written before it stay changed.
     */
    static void moveItem(PlaylistFragment fragment, int from, int to) {
        if (fragment.activity != null) {
            try {
                if (fragment.playlistItems != null && fragment.playlistItems.size() > 0) {
                    PodcastDatabase db = new PodcastDatabase(fragment.activity);
                    Episode movedItem = fragment.playlistItems.get(from);
                    // The remove happens before the add, so to is an index into the shortened
                    // list; a to equal to the last index therefore places the entry at the end.
                    fragment.playlistItems.remove(from);
                    fragment.playlistItems.add(to, movedItem);
                    int size = fragment.playlistItems.size();
                    // items are numbered in descending order; only changed numbers are written back
                    for (int i = 0; i != size; i++) {
                        Episode item = fragment.playlistItems.get(i);
                        int orderNum = size - i;
                        if (item.orderNum != orderNum) {
                            item.orderNum = orderNum;
                            int id = item.id;
                            SQLiteDatabase dbRead = db.getReadableDatabase();
                            String where = "idpk=" + id;
                            ContentValues values = new ContentValues();
                            values.put("orderNum", Integer.valueOf(orderNum));
                            // Only the orderNum column of the playlist row whose idpk equals the
                            // entry id is changed.
                            dbRead.update("playlist", values, where, null);
                        }
                    }
                    db.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Anchors a popup menu to the ivDown view of the header and sends item clicks to
     * TitlebarMenuClickListener. Without a header view nothing is shown.
     */
    static void showTitlebarMenu(PlaylistFragment fragment, Context context) {
        if (fragment.headerView != null) {
            PopupMenu menu = new PopupMenu(fragment.activity,
                    fragment.headerView.findViewById(R.id.ivDown));
            menu.getMenuInflater().inflate(R.menu.playlist_titlebar_item_menu, menu.getMenu());
            menu.getMenu().findItem(R.id.action_mark_all_finish);
            menu.getMenu().findItem(R.id.action_mark_all_unfinish);
            menu.getMenu().findItem(R.id.action_channel_advanced_setting);
            menu.setOnMenuItemClickListener(new TitlebarMenuClickListener(fragment));
            menu.show();
        }
    }

    /**
     * Builds the auto-delete settings dialog with four spinners, each filled from a string array
     * and preselected from the stored AppPrefs index. The same four spinner objects go to both the
     * Save and the Delete now listeners, which read the positions only when clicked. Cancel goes
     * to AutoDeleteCancelListener, and a dismiss goes to DialogDismissListener.
     */
    static void showAutoDeleteSettingsDialog(PlaylistFragment fragment) {
        LayoutInflater inflater = LayoutInflater.from(fragment.activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(R.string.auto_delete_config);
        View view = inflater.inflate(R.layout.playlist_setting_dialog, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Spinner whenToDeleteSpinner = (Spinner) view.findViewById(R.id.spinnerWhenToDelete);
        Spinner reachEndSpinner = (Spinner) view.findViewById(R.id.spinnerReachEndPL);
        Spinner outdatedSpinner = (Spinner) view.findViewById(R.id.spinnerOutdatedEps);
        Spinner finishedSpinner = (Spinner) view.findViewById(R.id.spinnerFinishedEps);
        String[] whenToDeleteOptions = fragment.activity.getResources()
                .getStringArray(R.array.autoDeleteWhenToDeleteArray);
        AppUtils.setupSpinner(fragment.activity, whenToDeleteSpinner, whenToDeleteOptions);
        String[] reachEndOptions = fragment.activity.getResources()
                .getStringArray(R.array.autoDeleteReachEndPLArray);
        AppUtils.setupSpinner(fragment.activity, reachEndSpinner, reachEndOptions);
        String[] outdatedOptions = fragment.activity.getResources()
                .getStringArray(R.array.autoDeleteOutdatedArray);
        AppUtils.setupSpinner(fragment.activity, outdatedSpinner, outdatedOptions);
        String[] finishedOptions = fragment.activity.getResources()
                .getStringArray(R.array.autoDeleteFinishedArray);
        AppUtils.setupSpinner(fragment.activity, finishedSpinner, finishedOptions);
        // The stored indexes are applied only after each spinner is set up with its options,
        // because every index is a position in that spinner's array.
        whenToDeleteSpinner.setSelection(AppPrefs.autoDeleteWhenIndex);
        reachEndSpinner.setSelection(AppPrefs.autoDeleteReachEndPlIndex);
        outdatedSpinner.setSelection(AppPrefs.autoDeleteOutdatedIndex);
        finishedSpinner.setSelection(AppPrefs.autoDeleteFinishedIndex);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.activity.getString(R.string.save),
                new SaveSettingsListener(fragment, whenToDeleteSpinner, reachEndSpinner,
                        outdatedSpinner, finishedSpinner));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.activity.getString(R.string.cancel),
                new AutoDeleteCancelListener(fragment));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, fragment.activity.getString(R.string.delete_now),
                new DeleteNowListener(fragment, whenToDeleteSpinner, reachEndSpinner,
                        outdatedSpinner, finishedSpinner));
        dialog.setOnDismissListener(new DialogDismissListener(fragment));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Marks every playlist episode, found through downloadTask.id, as finished; entries whose
     * episode could not be loaded are skipped.
     */
    static void markAllFinished(PlaylistFragment fragment) {
        if (fragment.playlistItems != null) {
            PodcastDatabase db = new PodcastDatabase(fragment.activity);
            for (int i = 0; i != fragment.playlistItems.size(); i++) {
                if (fragment.playlistItems.get(i).downloadTask != null) {
                    db.setItemSeen(true, fragment.playlistItems.get(i).downloadTask.id);
                }
            }
            db.close();
            AppUtils.logEvent("mark_all_read");
            // Raising skipFlag makes the next onResume reload the whole playlist immediately.
            // onCreate clears the flag.
            BGService.skipFlag = true;
        }
    }

    /**
     * Mirrors markAllFinished but marks each entry with a downloadTask as not seen, and also
     * raises skipFlag for the next onResume.
     */
    static void markAllUnfinished(PlaylistFragment fragment) {
        if (fragment.playlistItems != null) {
            PodcastDatabase db = new PodcastDatabase(fragment.activity);
            for (int i = 0; i != fragment.playlistItems.size(); i++) {
                if (fragment.playlistItems.get(i).downloadTask != null) {
                    db.setItemSeen(false, fragment.playlistItems.get(i).downloadTask.id);
                }
            }
            db.close();
            AppUtils.logEvent("mark_all_read");
            BGService.skipFlag = true;
        }
    }

    /**
     * Asks for confirmation before deleteAll runs through DeleteAllConfirmListener. The cancel
     * listener does nothing.
     */
    static void confirmDeleteAll(PlaylistFragment fragment) {
        String title = fragment.activity.getString(R.string.delete_all);
        String message = fragment.activity.getString(R.string.delete_all_warning);
        String ok = fragment.activity.getString(R.string.ok);
        String cancel = fragment.activity.getString(R.string.cancel);
        DeleteAllConfirmListener confirmListener = new DeleteAllConfirmListener(fragment);
        DeleteAllCancelListener cancelListener = new DeleteAllCancelListener(fragment);
        AppUtils.showConfirmDialog(fragment.activity, title, message, ok, cancel,
                confirmListener, cancelListener);
    }

    /**
     * The OK button goes to DeleteFinishedConfirmListener, and cancel uses NeutralClickListener,
     * whose click does nothing.
     */
    static void confirmDeleteFinished(PlaylistFragment fragment) {
        String title = fragment.activity.getString(R.string.delete_all_finished);
        String message = fragment.activity.getString(R.string.delete_all_finished_desc);
        String ok = fragment.activity.getString(R.string.ok);
        String cancel = fragment.activity.getString(R.string.cancel);
        DeleteFinishedConfirmListener confirmListener = new DeleteFinishedConfirmListener(fragment);
        NeutralClickListener cancelListener = new NeutralClickListener(fragment);
        AppUtils.showConfirmDialog(fragment.activity, title, message, ok, cancel,
                confirmListener, cancelListener);
    }

    /**
     * Shows a single-choice dialog with no message text. Its options come from
     * deleteOutdatedOptionArray, and the first option is preselected.
     */
    static void confirmDeleteOutdated(PlaylistFragment fragment) {
        String title = fragment.activity.getString(R.string.delete_outdated_playlist);
        String ok = fragment.activity.getString(R.string.ok);
        String cancel = fragment.activity.getString(R.string.cancel);
        DeleteOutdatedConfirmListener confirmListener = new DeleteOutdatedConfirmListener(fragment);
        DeleteOutdatedCancelListener cancelListener = new DeleteOutdatedCancelListener(fragment);
        String[] options = fragment.getResources().getStringArray(R.array.deleteOutdatedOptionArray);
        AppUtils.showChoiceDialog(fragment.activity, title, ok, cancel,
                confirmListener, cancelListener, options, 0);
    }

    static void emptyAction(PlaylistFragment fragment) {
    }

    /**
     * Removes every playlist entry. Each entry is handed over as a PodcastTimeFormatter whose
     * item.itemUrl holds the entry's itemUrl. playlistItems itself is not modified here, so
     * the loop bound stays fixed.
     */
    static void deleteAll(PlaylistFragment fragment) {
        // Counts only the removals that PlaylistHelper reports as successful. With four entries of
        // which three are removed, the toast reports 3, and no toast appears when nothing was
        // removed.
        int result = 0;

        if (fragment.playlistItems != null) {
            for (int i = 0; i != fragment.playlistItems.size(); i++) {
                Episode item = fragment.playlistItems.get(i);

                PodcastTimeFormatter episode = new PodcastTimeFormatter();
                episode.item.itemUrl = item.itemUrl;

                result += (PlaylistHelper
                        .removeItemFromPlaylist(
                                fragment.activity,
                                episode)) ? 1 : 0;

                // The downloaded file is deleted for every entry, whether or not its playlist
                // removal succeeded.
                BGService.deleteDownloadedFile(
                        episode, fragment.activity);
            }
        }

        if (result > 0)
            AppUtils.logEvent("add_playlist");
        if (result > 0)
            Toast.makeText(
                    fragment.activity,
                    fragment.activity.getString(
                            R.string.removed_x_playlist,
                            result), Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches an empty arguments bundle; nothing in this class reads arguments.
     */
    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newly created fragment starts with no pending mark-all reload, so its first onResume
        // takes the delayed refresh path.
        BGService.skipFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Caches the host context for the static helpers and loads the row colors once.
        activity = getActivity();
        seenColor = activity.getResources().getColor(R.color.seen_color);
        activity.getResources().getColor(R.color.play_color);
        this.dragSortColor = activity.getResources().getColor(R.color.drag_sort_color);

        multiSelectColor = (int) activity.getResources().getColor(
                R.color.multiple_select_color);

        notNewTitleColor = (int) activity.getResources().getColor(
                R.color.not_new_title_color);

        rootView = inflater.inflate(R.layout.fragment_playlist, container,
                false);

        this.emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        this.loadingProgress = (ProgressBar) rootView
                .findViewById(R.id.loadingProgress);
        this.loadingPanel = (RelativeLayout) rootView
                .findViewById(R.id.loadingPanel);

        listView = (DragSortListView) rootView.findViewById(R.id.lvChannel);
        // The list shows loadingPanel while the adapter has no rows. reloadPlaylist later sets the
        // text of emptyView and hides the progress bar.
        listView.setEmptyView(this.loadingPanel);

        this.headerView = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.titlebar_playlist_header, listView, false);
        // The header is added before setAdapter below, which is the order older ListView versions
        // require.
        listView.addHeaderView(headerView);

        this.emptyView.setText(activity.getString(R.string.loading));

        if (this.headerView != null) {

            View logo = this.headerView.findViewById(R.id.logo);
            this.titleView = (TextView) this.headerView
                    .findViewById(R.id.tvTitle);
            this.subtitleView = (TextView) this.headerView
                    .findViewById(R.id.tvSubtitle);

            View downButton = this.headerView.findViewById(R.id.ivDown);

            this.clearNowButton = (ImageView) this.headerView
                    .findViewById(R.id.ivClearNow);
            clearNowButton.setOnClickListener(new ClearNowClickListener(this));
        }

        // In this mode a long press on a row starts a multi-select action mode, which
        // PlaylistMultiChoiceListener handles.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        // The fragment must be hosted by MainActivity, or this cast throws.
        final MainActivity mainActivity = (MainActivity) this.getActivity();

        listView.setMultiChoiceModeListener(new PlaylistMultiChoiceListener(this, mainActivity));

        adapter = new EpisodeListAdapter(this,
                activity, R.layout.channel_list_row);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new PlaylistItemClickListener(this));

        Log.d(MainActivity.TAG, "listview created");

        if (listView != null) {
            // Drops go to PlaylistSortListener, and drag moves go to PlaylistDragListener.
            listView.setDropListener(new PlaylistSortListener(this));

            listView.setDragListener(new PlaylistDragListener(this));

            // A drag starts only from a row's ivSort handle, and it can reorder rows but never
            // remove them. The same controller is both the float view manager and the touch
            // listener, so it sees the touches that begin a drag.
            DragSortController controller = new DragSortController(
                    listView);
            controller.setDragHandleId(R.id.ivSort);
            controller.setRemoveEnabled(false);
            controller.setSortEnabled(true);
            controller.setDragInitMode(DragSortController.ON_DRAG);
            controller.setBackgroundColor(dragSortColor);
            listView.setFloatViewManager(controller);

            listView.setOnTouchListener(controller);

            listView.setDragEnabled(true);
        }

        // The first load is delayed by MainActivity.pageSwipeDuration instead of running during
        // view creation.
        AppUtils.runDelayed(getActivity(), MainActivity.pageSwipeDuration,
                new PlaylistRefreshListener(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lets EventBus deliver the onEvent methods below. It is paired with the
        // unregister call in onStop, so no events arrive while the fragment is stopped.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Keeps the current list and replaces only each entry's downloadTask with the result of
     * fillItemStats, using one readable connection for all entries. Entries without a downloadTask
     * are left as they are. A null context or list does nothing, which covers calls made before
     * onCreateView sets activity.
     */
    public void reloadEpisodes(Context context) {
        if (context != null && playlistItems != null) {
            // reload episode info
            PodcastDatabase db = new PodcastDatabase(context);
            SQLiteDatabase dbRead = db.getReadableDatabase();
            for (int index = 0; index != playlistItems.size(); index++) {
                Episode playlistItem = playlistItems
                        .get(index);
                if (playlistItem.downloadTask != null) {
                    playlistItem.downloadTask = PodcastDatabase
                            .fillItemStats(dbRead,
                                    playlistItem.downloadTask);
                }
            }
            // The raw connection is closed before its helper.
            PodcastDatabase.closeDatabase(dbRead);
            db.close();

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds playlistItems from db.getPlaylists() and attaches each entry's channel, through the
     * cache, and its episode. It then updates the empty text and the header. It uses activity and
     * rootView, so it must run after onCreateView. A failed lookup leaves channel or downloadTask
     * null for that entry.
     */
    public void reloadPlaylist() {
        PodcastDatabase db = new PodcastDatabase(activity);
        playlistItems = db.getPlaylists();

        for (int i = 0; i != playlistItems.size(); i++) {
            Episode item = playlistItems.get(i);
            // The channel id is read from channelIdfk and the episode id from itemIdfk, both
            // narrowed to int.
            int channelId = (int) item.channelIdfk;
            int itemId = (int) item.itemIdfk;
            Channel channel = getCachedChannel(db, channelId);
            EpisodeItem downloadTask = loadEpisode(db, itemId);

            item.channel = channel;
            item.downloadTask = downloadTask;
        }

        db.close();

        // Looks the loading views up again from rootView if they are not bound yet.
        if (this.emptyView == null) {
            this.emptyView = (TextView) rootView.findViewById(R.id.emptyView);
            this.loadingProgress = (ProgressBar) rootView
                    .findViewById(R.id.loadingProgress);
            this.loadingPanel = (RelativeLayout) rootView
                    .findViewById(R.id.loadingPanel);
        }

        // With entries, the empty text goes back to the loading text; with none, it says the
        // playlist is empty. The progress bar is hidden in both cases.
        if (playlistItems.size() > 0) {
            this.emptyView.setText(activity.getString(R.string.loading));
            this.loadingProgress.setVisibility(View.GONE);
        } else {
            this.emptyView
                    .setText(activity.getString(R.string.no_record_playlist));
            this.loadingProgress.setVisibility(View.GONE);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();

        if (listView != null) {
            listView.setFastScrollEnabled(false);
        }

        if (this.headerView != null) {

            // An empty playlist shows the no-record text as the title and a blank subtitle.
            if (playlistItems.size() == 0) {
                this.titleView.setText(activity
                        .getString(R.string.no_record_playlist));

                subtitleView.setText("");
            } else {
                String title = activity.getString(R.string.how_many_item,
                        playlistItems.size());

                this.titleView.setText(title);
                subtitleView.setText("");

                // Entries with seenNum equal to 1 count as finished. Five entries with two seen
                // give the how_many_finished text followed by " 2/5". If an entry has a null
                // downloadTask, its access throws inside the loop, and the catch leaves the
                // subtitle empty.
                try {
                    int finishedCount = 0;
                    for (int i = 0; i != playlistItems.size(); i++) {
                        if (playlistItems.get(i).downloadTask.seenNum == 1)
                            finishedCount++;
                    }

                    String subtitle = activity
                            .getString(R.string.how_many_finished)
                            + " "
                            + finishedCount
                            + "/"
                            + playlistItems.size();

                    subtitleView.setText(subtitle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    subtitleView.setText("");
                }
            }
        }
    }

    /**
     * Returns the cached channel for the id, or loads it through the caller's open database and
     * caches it. Hashtable rejects null values, so when getChannel returns null the put throws and
     * the catch prints it. The method then returns null, and the id stays uncached, to be queried
     * again on the next call.
     */
    private Channel getCachedChannel(
            PodcastDatabase db, int channelId) {
        String key = String.valueOf(channelId);
        Channel channel = null;

        try {
            if (!channelCache.containsKey(String.valueOf(channelId))) {
                channel = db.getChannel(channelId);
                channelCache.put(key, channel);
            } else {
                channel = channelCache.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return channel;
    }

    /**
     * Returns null instead of throwing when getItem fails, so the caller sees a missing episode as
     * a null downloadTask.
     */
    public static EpisodeItem loadEpisode(
            PodcastDatabase db, int id) {
        EpisodeItem task = null;

        try {
            task = db.getItem(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return task;
    }

    /**
     * On true, only the visible rows are redrawn through refreshList; the data is not reloaded.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);

        menuVisible = visible;

        if (menuVisible) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        // The flag is consumed here, so a mark-all action causes exactly one immediate full
        // reload.
        if (BGService.skipFlag) {
            BGService.skipFlag = false;
            reloadPlaylist();
        } else {
            // Otherwise only the episode stats are refreshed, 1500 ms later, by RefreshTask.
            AppUtils.runDelayed(getActivity(), 1500, new RefreshTask(this));
        }

        finishActionMode();

        super.onResume();
    }

    /**
     * Uses the same cache logic as getCachedChannel, but opens and closes its own database. A null
     * channel is likewise left uncached because of the Hashtable put.
     */
    private Channel loadChannelFromDb(int channelId) {
        String key = String.valueOf(channelId);
        Channel channel = null;

        try {
            if (!channelCache.containsKey(String.valueOf(channelId))) {
                PodcastDatabase db = new PodcastDatabase(activity);

                channel = db.getChannel(channelId);
                db.close();

                channelCache.put(key, channel);
            } else {
                channel = channelCache.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return channel;
    }

    /**
     * Dispatches on params.key. Keys that change data rebuild the playlist, play_audio and
     * toggle_pp refresh only the episode stats, page_turn scrolls to the top and redraws, the two
     * group-action page turns end multi-select, and any other key is ignored. EventBus calls
     * onEvent on the posting thread, and these handlers touch views, so such events must be posted
     * from the main thread.
     */
    public void onEvent(ItemArgs params) {
        if (params.key
                .equals(
                        "new_download_job")) {
            reloadPlaylist();
        } else if (params.key.equals("delete_channel")) {
            reloadPlaylist();
        } else if (params.key
                .equals(
                        "add_rss_ok")
                || params.key
                .equals(
                        "clear_download")
                || params.key.equals("clear_playlist")
                || params.key
                .equals("mark_all_read")
                || params.key.equals("retrieve_rss_end")
                || params.key
                .equals(
                        "auto_delete_completed")
                || params.key
                .equals("load_rss_end_inform_update_and_playlist_fragment")) {
            reloadPlaylist();
        } else if (params.key.equals("delete_rss")) {
            reloadPlaylist();
        } else if (params.key
                .equals(
                        "add_playlist")) {
            reloadPlaylist();
        } else if (params.key
                .equals(
                        "update_read_status")) {
            reloadPlaylist();
        } else if (params.key
                .equals("page_turn")) {
            if (listView != null) {
                try {
                    if (listView.getCount() > 0)
                        listView.setSelection(0);
                    listView.invalidateViews();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (params.key
                .equals("play_audio")) {
            // Playback changes affect only the episode stats, so the list is kept and just its
            // rows are redrawn.
            reloadEpisodes(activity);
            if (listView != null)
                listView.invalidateViews();
        } else if (params.key
                .equals("toggle_pp")) {
            reloadEpisodes(activity);
            if (listView != null)
                listView.invalidateViews();
        } else if (params.key
                .equals(
                        "page_turn_for_appbar")) {
            finishActionMode();
        } else if (params.key
                .equals("page_turn_group_action")) {
            finishActionMode();
        } else if (params.key
                .equals(
                        "bg_deleted_playlist_item")) {
            reloadPlaylist();
        }
    }

    /**
     * Exceptions from finish() are printed and swallowed, so callers such as onResume continue.
     */
    public void finishActionMode() {
        try {
            if (actionMode != null)
                actionMode.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only download_complete is handled, and it redraws rows without reloading the playlist.
     */
    @SuppressWarnings("unused")
    public void onEvent(FileEvent params) {
        if (params.name.equals("download_complete")) {
            refreshList();
        }
    }

    /**
     * invalidateViews redraws the visible rows from the current data without telling the adapter
     * that the data changed.
     */
    private void refreshList() {
        if (listView != null)
            listView.invalidateViews();
    }

    /**
     * Collects the items whose createDate date falls before now plus outdatedDays days and removes
     * them through deleteItems. showToast controls both the none-found toast and the removed-count
     * toast.
     */
    public static void deleteOutdatedItems(List<Episode> items, int outdatedDays, Activity activity, Context context, boolean showToast) {
        PodcastDatabase db = new PodcastDatabase(context);

        ArrayList<Episode> deleteItems = new ArrayList<Episode>();

        // The cutoff is now shifted by outdatedDays. With outdatedDays equal to -7, an entry
        // created ten days ago falls before the cutoff and is collected, while one created three
        // days ago is kept.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DAY_OF_YEAR, outdatedDays);
        Date minDateDate = minDate.getTime();

        for (int i = 0; i != items.size(); i++) {
            try {
                String dateStr = items.get(i).createDate;
                // The seconds pattern is tried first. DateFormat.parse(String) need not consume
                // the whole text, so a value with trailing milliseconds also parses here with the
                // fraction ignored; the millis pattern runs only when the leading text does not
                // match.
                Date date = dateTimeFormat.parse(dateStr);
                if (date.before(minDateDate)) {
                    deleteItems.add(items.get(i));
                }
            } catch (ParseException e) {
                try {
                    String dateStr = items.get(i).createDate;
                    Date date = dateTimeMillisFormat.parse(dateStr);
                    if (date.before(minDateDate)) {
                        deleteItems.add(items.get(i));
                    }
                } catch (ParseException e1) {
                    // When both patterns fail, the stack trace is printed and the entry is kept.
                    e1.printStackTrace();
                }
            }
        }

        db.close();

        // When nothing is collected, deleteItems is not called, and the toast appears only if
        // showToast is set.
        if (deleteItems.size() == 0) {
            if (showToast)
                Toast.makeText(context, context.getString(R.string.no_outdated_item_found), Toast.LENGTH_SHORT)
                        .show();
        } else {
            deleteItems(deleteItems, activity, context, showToast);
        }
    }

    /**
     * Removes each collected entry from the playlist by its itemUrl and counts the removals that
     * succeed.
     */
    private static void deleteItems(ArrayList<Episode> deleteItems, Activity activity, Context context, boolean showToast) {
        int result = 0;
        for (int i = 0; i != deleteItems.size(); i++) {
            Episode item = deleteItems.get(i);

            PodcastTimeFormatter episode = new PodcastTimeFormatter();
            episode.item.itemUrl = item.itemUrl;

            result += (PlaylistHelper
                    .removeItemFromPlaylist(
                            context,
                            episode)) ? 1
                    : 0;

            // The downloaded file is deleted whether or not the removal succeeded.
            BGService.deleteDownloadedFile(
                    episode, context);
        }

        // The log task needs an Activity, so a caller passing null skips it but still gets the
        // toast when showToast is set.
        if (result > 0 && activity != null)
            AppUtils.runTask(activity, new AddPlaylistLogTask());

        if (result > 0 && showToast)
            Toast.makeText(
                    context,
                    context.getString(
                            R.string.removed_x_playlist,
                            result),
                    Toast.LENGTH_SHORT)
                    .show();
    }

    /**
     * Collects the entries whose downloadTask.seenNum is 1 and removes them through deleteItems.
     * The caller's list itself is not changed here.
     */
    public static void deleteFinishedItems(List<Episode> items,
                                           Activity activity, Context context, boolean showToast) {
        PodcastDatabase db = new PodcastDatabase(context);

        ArrayList<Episode> deleteItems = new ArrayList<Episode>();

        for (int i = 0; i != items.size(); i++)
            try {
                // A null downloadTask throws here; the exception is printed and that entry is
                // skipped.
                boolean finished = items.get(i).downloadTask.seenNum == 1L;
                if (finished)
                    deleteItems.add(items.get(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        db.close();

        if (deleteItems.size() == 0) {
            if (showToast) {
                Toast.makeText(context,
                        context.getString(
                                R.string.no_finished_item_found),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            deleteItems(deleteItems, activity, context, showToast);
        }
    }

    /**
     * Removes every row that the adapter's checkedStates marks true, using each key as an index
     * into playlistItems, then ends the given action mode. Keys whose value is false are skipped.
     */
    public void deleteSelectedItems(android.view.ActionMode actionMode) {
        SparseBooleanArray checkedStates = adapter.checkedStates;
        // max equals checkedStates.size(), so with three stored keys the loop visits indexes 2, 1
        // and 0. playlistItems is not changed inside the loop, so every key stays a valid
        // position.
        int max = checkedStates.size() - 1 + 1;
        int result = 0;
        for (int i = max - 1; i >= 0; i--) {
            if (checkedStates.valueAt(i)) {
                int position = checkedStates.keyAt(i);
                Episode playlistItem = playlistItems.get(position);
                PodcastTimeFormatter episode = new PodcastTimeFormatter();
                episode.item.itemUrl = playlistItem.itemUrl;

                result += (PlaylistHelper
                        .removeItemFromPlaylist(
                                activity, episode)) ? 1
                        : 0;

                // try to remove in background
                BGService.deleteDownloadedFile(
                        episode, activity);
            }
        }

        if (result > 0)
            AppUtils.logEvent("add_playlist");

        if (result > 0)
            Toast.makeText(
                    activity,
                    activity.getString(
                            R.string.removed_x_playlist,
                            result),
                    Toast.LENGTH_SHORT)
                    .show();

        // The mode is ended even when nothing was removed, which also clears the selection.
        actionMode.finish();

    }
}
