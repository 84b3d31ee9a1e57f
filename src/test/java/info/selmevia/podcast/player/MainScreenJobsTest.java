/*
 * Robolectric tests that drive the main screen through its menus, tabs, settings screen and
 * dialogs, then check the outcome in SharedPreferences, in PodcastDatabase rows and in the
 * fragments' adapters. Each test starts from statics reset in setUp. Where a test needs data, it
 * subscribes feeds through FeedUpdater and fills the playlist before start() builds MainActivity,
 * so the tabs' first load already sees it. Tabs fill their adapters from worker threads, so
 * assertions on them go through await, which alternates sleeping with draining the main looper.
 * Dialog results are reached with latestDialog and clickOk, and tearDown takes down whatever
 * screen start() built.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * The tests rely on this feed's channel being titled "Byte Sized Tech" and on it yielding the
     * three items the playlist tests wait for.
     */
    private static final String FEED = "http://feeds.podcast.example:8081/feed/byte-sized.xml";
    /**
     * Subscribed only where two channels are needed: muted in the updates test, and compared by
     * title ("The Kernel Hour") in the sort test.
     */
    private static final String FEED2 = "http://feeds.podcast.example:8081/feed/kernel-hour.xml";
    private Application app;
    /**
     * Set only by start(); it stays null in tests that never open the main screen, which is why
     * tearDown checks it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppPrefs, EventBus, Glide and BGService keep static state from earlier tests in this JVM
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // Rebuilds the AppPrefs singleton for this application first, so the static option
        // assignments below are the last word before any screen reads them.
        AppPrefs.getInstance(app);
        // With Explore off the pager has three pages, the count the explore test asserts before
        // ticking the setting.
        AppPrefs.showRecommendationTab = false;
        // Starts grouped by category so one tap of the display-mode button is expected to store
        // false.
        AppPrefs.subscriptionByCategory = true;
        // The explore test checks that every recommended channel's cat1Idfk is one of these five
        // ids.
        AppPrefs.interestCatIdList = "3,8,9,12,15";
        // The sort test expects the menu to overwrite this with 3 and then 2.
        AppPrefs.globalSortingIndex = 0;
        AppPrefs.themeIndex = 1;
        AppPrefs.lastRetrieveRssTime = 0;
        AppPrefs.latestUpdate = 20;
        AppPrefs.updateMethodIndex = 0;
        AppPrefs.autoDeleteWhenIndex = 0;
        AppPrefs.autoDeleteOutdatedIndex = 0;
        BGService.skipFlag = false;
        BGService.appContext = app; // the channel colour of a subscribed feed is stored through it
    }

    @After
    public void tearDown() {
        // a main screen left attached would keep receiving events and layout passes in later tests
        if (main != null) main.pause().stop().destroy();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows runs work those callbacks posted.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return main.get();
    }

    /** The tabs load their data on worker threads after a delay; runs the main looper until the check holds. */
    private static void await(BooleanSupplier check) throws InterruptedException {
        // At most 200 rounds of 50 ms, roughly ten seconds, each followed by a looper drain so
        // results posted from worker threads get delivered.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Evaluated once more so a check that never held fails here instead of letting the test
        // continue on stale state.
        assertTrue(check.getAsBoolean());
    }

    /** Subscribes as the app does: FeedUpdater fetches the stand-in feed and stores channel and items. */
    private FeedUpdater subscribe(String url) throws Exception {
        StubServer.ensureStarted();
        FeedUpdater feed = new FeedUpdater(url, app);
        feed.refreshFeed(20);
        // A positive channelId shows the channel row was written; later queries and disableChannel
        // depend on it.
        assertTrue(feed.channelId > 0);
        return feed;
    }

    /** The options menu as the app bar holds it (built by onCreateOptionsMenu and onPrepareOptionsMenu). */
    private static Menu optionsMenu(MainActivity activity) {
        // The menu lives on the appcompat action bar Toolbar, so items are looked up there rather
        // than through a menu the test builds itself.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private static MenuItem menuItem(MainActivity activity, int id) {
        return optionsMenu(activity).findItem(id);
    }

    private List<Episode> playlistRows() {
        // A fresh helper per call, closed straight away, so every read sees what the app code has
        // committed by then.
        PodcastDatabase db = new PodcastDatabase(app);
        List<Episode> rows = db.getPlaylists();
        db.close();
        return rows;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Subscribes to FEED and adds its episodes to the playlist, the newest first. */
    private FeedUpdater subscribeWithPlaylist() throws Exception {
        FeedUpdater feed = subscribe(FEED);
        for (PodcastTimeFormatter item : feed.items) {
            // Each add must report success; the playlist tests then wait for exactly three rows.
            assertTrue(PlaylistHelper.addItemToPlaylist(app, item, 2));
        }
        return feed;
    }

    private static <T> T tab(MainActivity activity, Class<T> type) {
        // Only fragments currently attached count, so asking for RecommendationFragment while
        // Explore is off ends in the AssertionError below.
        for (Object page : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static AlertDialog latestDialog() {
        // Drains the looper first, because some dialogs are created from posted work and would not
        // yet be the latest one.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialog buttons post their click to the main looper. */
    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without this idle the positive button's handler would not have run when the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Ticking Explore in the settings adds the tab first, its grid of the interest categories' bundled recommendations, a card opens its channel's detail; unticking drops it. */
    @Test
    public void exploreTabFollowsSettingAndShowsRecommendationsOfInterestCategories() throws Exception {
        MainActivity activity = start();
        // Three pages before the setting changes: the default tabs without Explore.
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        setExploreTab(activity, true);
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        // Explore is inserted as the first tab, not appended.
        assertEquals(app.getString(R.string.explore), ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).getText());
        RecommendationFragment explore = tab(activity, RecommendationFragment.class);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) explore.getView().findViewById(R.id.gridview);
        // Recommendations are loaded off the main thread, so the grid is polled until the adapter
        // reports rows.
        await(() -> grid.getAdapter().getCount() > 0);
        // recommend.json holds 7 channels in categories 3, 8, 9, 12 and 15, at most three a category: all are kept
        assertEquals(7, explore.items.size());
        for (Channel c : explore.items) {
            assertTrue(c.title, Arrays.asList(3L, 8L, 9L, 12L, 15L).contains(c.cat1Idfk));
        }
        // a card tap opens the detail screen with that channel's directory entry
        View card = ReflectionHelpers.<Adapter>getField(explore, "adapter").getView(0, null, grid);
        // Empties the started-activity queue so the next entry read is the screen the card opens,
        // not the settings screens that setExploreTab launched.
        while (shadowOf(activity).getNextStartedActivity() != null) { } // the settings screens started above
        card.findViewById(R.id.cardview).performClick();
        // peek leaves the intent queued; the next line consumes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String feedJson = shadowOf(activity).getNextStartedActivity().getStringExtra("feedJson");
        // The card's btnMore tag carries its Channel; the detail intent's feedJson must hold that
        // channel's url.
        assertEquals(((Channel) card.findViewById(R.id.btnMore).getTag()).url, new JsonParser().parse(feedJson).getAsJsonObject().get("url").getAsString());
        setExploreTab(activity, false);
        // Unticking removes the page again and the subscription tab returns to the first position.
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(app.getString(R.string.subscription), ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).getText());
    }

    /** Main menu -> settings screen -> Explore ticked or not -> result back to the main screen. */
    private void setExploreTab(MainActivity activity, boolean on) {
        // The settings item starts AppPreferenceActivity for a result; the request is captured
        // next so its intent and request can be replayed.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_setting));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Built from the captured intent so the settings screen gets exactly the extras the main
        // screen sent.
        ActivityController<AppPreferenceActivity> settings = Robolectric.buildActivity(AppPreferenceActivity.class, request.intent).setup();
        PreferenceFragment page = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.content);
        ((CheckBoxPreference) page.findPreference("sp_show_recommendation_tab")).setChecked(on);
        // The settings screen is paused and finished as a user leaving it would be. Its result
        // code is then handed back through receiveResult with no data intent.
        settings.pause();
        settings.get().finish();
        shadowOf(activity).receiveResult(request.intent, shadowOf(settings.get()).getResultCode(), null);
        // Lets the main screen act on the result, such as rebuilding the pager, before the caller
        // counts pages.
        ShadowLooper.idleMainLooper();
    }

    /** A channel stored in the DB shows in the subscriptions grid; the mode button flips the grouping pref. */
    @Test
    public void subscriptionsTabShowsStoredChannelAndTogglesDisplayMode() throws Exception {
        // Subscribing before start() means the grid's first load already finds the channel.
        subscribe(FEED);
        MainActivity activity = start();
        SubscriptionFragment subs = tab(activity, SubscriptionFragment.class);
        await(() -> subs.adapter.getCount() == 1);
        assertEquals("Byte Sized Tech", subs.channels.get(0).title);
        activity.findViewById(R.id.ivChangeDisplayMode).performClick();
        // The default passed is true, so a key that was never written also fails this check.
        assertFalse(prefs().getBoolean("sp_subscription_by_category", true));
        assertEquals(app.getString(R.string.group_cat_no), ShadowToast.getTextOfLatestToast());
    }

    /** The updates tab lists the latest episodes of unmuted channels only. */
    @Test
    public void updatesTabListsEpisodesOfUnmutedChannels() throws Exception {
        FeedUpdater shown = subscribe(FEED);
        FeedUpdater muted = subscribe(FEED2);
        PodcastDatabase db = new PodcastDatabase(app);
        // Muting happens before the screen starts, so the updates tab's first query already
        // excludes FEED2.
        db.disableChannel(muted.channelId);
        db.close();
        MainActivity activity = start();
        UpdateFragment updates = tab(activity, UpdateFragment.class);
        await(() -> updates.adapter.getCount() > 0);
        // Equal counts plus the channel check below show every FEED item is listed and no FEED2
        // item slipped in.
        assertEquals(shown.items.size(), updates.items.size());
        for (PodcastTimeFormatter item : updates.items) {
            assertEquals(shown.channelId, item.item.channelIdfk);
        }
    }

    /** The playlist tab lists the playlist rows; a drop on the list reorders them in the DB. */
    @Test
    public void playlistTabListsRowsAndDropReordersThem() throws Exception {
        subscribeWithPlaylist();
        PlaylistFragment playlist = tab(start(), PlaylistFragment.class);
        await(() -> playlist.adapter.getCount() == 3);
        String first = playlist.playlistItems.get(0).itemUrl;
        // Uses DragSortListView's private drop listener to simulate a finished drag without
        // driving touch events.
        DragSortListView.DropListener drop = ReflectionHelpers.getField(playlist.listView, "mDropListener");
        // Moving position 0 to 2 in a three-row list makes the first row last; the asserts check
        // both the adapter's list and the stored order.
        drop.drop(0, 2);
        assertEquals(first, playlist.playlistItems.get(2).itemUrl);
        assertEquals(first, playlistRows().get(2).itemUrl);
    }

    /** The header menu deletes finished, outdated and then all rows; the clear button saves the auto-delete settings. */
    @Test
    public void playlistHeaderDeletesRowsAndSavesAutoDeleteSettings() throws Exception {
        FeedUpdater feed = subscribeWithPlaylist();
        PodcastDatabase db = new PodcastDatabase(app);
        // Marking the first item seen makes it the one "delete all finished" is expected to
        // remove.
        db.setItemSeen(true, feed.items.get(0).item.id);
        // no app path ages a playlist row, so the second one gets an old date directly
        db.getWritableDatabase().execSQL("UPDATE playlist SET createDate='2000-01-01 00:00:00' WHERE itemUrl=?",
                new Object[] {feed.items.get(1).item.itemUrl});
        db.close();
        PlaylistFragment playlist = tab(start(), PlaylistFragment.class);
        await(() -> playlist.adapter.getCount() == 3);
        // a tap on the header row opens the titlebar popup, whose items go to TitlebarMenuClickListener
        playlist.listView.performItemClick(playlist.headerView, 0, 0);
        // The listener is built directly on the fragment, so menu items can be sent without the
        // popup's views.
        TitlebarMenuClickListener menu = new TitlebarMenuClickListener(playlist);

        menu.onMenuItemClick(new RoboMenuItem(R.id.action_delete_all_finished));
        clickOk(latestDialog());
        assertEquals(2, playlistRows().size());
        // Row count and adapter count are both checked, since the tab must refresh as well as the
        // table.
        assertEquals(2, playlist.adapter.getCount());

        menu.onMenuItemClick(new RoboMenuItem(R.id.action_delete_all_outdated));
        AlertDialog outdated = latestDialog();
        shadowOf(outdated).clickOnItem(2); // older than 7 days
        clickOk(outdated);
        assertEquals(1, playlistRows().size());
        // Only the third item survives: the first was finished and the second carried the aged
        // createDate.
        assertEquals(feed.items.get(2).item.itemUrl, playlistRows().get(0).itemUrl);

        menu.onMenuItemClick(new RoboMenuItem(R.id.action_delete_all));
        clickOk(latestDialog());
        assertTrue(playlistRows().isEmpty());

        playlist.headerView.findViewById(R.id.ivClearNow).performClick();
        AlertDialog settings = latestDialog();
        ((Spinner) settings.findViewById(R.id.spinnerWhenToDelete)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.spinnerOutdatedEps)).setSelection(1);
        clickOk(settings);
        // Defaults of -1 make a missing key fail rather than match.
        assertEquals(2, prefs().getInt("sp_auto_delete_when_index", -1));
        assertEquals(1, prefs().getInt("sp_auto_delete_outdated_index", -1));
    }

    /** Choosing a theme saves sp_theme_index and restarts the main screen. */
    @Test
    public void themeMenuSavesChoiceAndRestartsActivity() throws Exception {
        MainActivity activity = start();
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_theme));
        AlertDialog dialog = latestDialog();
        // Index 5 in the theme list is what the next assert expects in sp_theme_index.
        shadowOf(dialog).clickOnItem(5);
        clickOk(dialog);
        assertEquals(5, prefs().getInt("sp_theme_index", -1));
        // The restart is asynchronous, so the test waits for both the finish and the started
        // replacement before checking its class.
        await(() -> activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The sort menu items save sp_global_sorting_index and post "refresh_orderby" (on the real EventBus),
     * on which the subscriptions grid reloads in that order.
     */
    @Test
    public void sortMenuSavesOrderAndReordersSubscriptions() throws Exception {
        subscribe(FEED);
        subscribe(FEED2);
        MainActivity activity = start();
        SubscriptionFragment subs = tab(activity, SubscriptionFragment.class);
        // Both channels must be loaded before order is compared.
        await(() -> subs.adapter.getCount() == 2);
        Menu menu = optionsMenu(activity);
        menu.performIdentifierAction(R.id.action_sort_name_reverse, 0);
        // Reverse name order is stored as index 3 and plain name order as 2; the new and old
        // entries are checked only by which title leads the grid.
        assertEquals(3, prefs().getInt("sp_global_sorting_index", -1));
        // The grid is checked right after each menu action with no await, so the reload the event
        // triggers must already be done.
        assertEquals("The Kernel Hour", subs.channels.get(0).title);
        menu.performIdentifierAction(R.id.action_sort_name, 0);
        assertEquals(2, prefs().getInt("sp_global_sorting_index", -1));
        assertEquals("Byte Sized Tech", subs.channels.get(0).title);
        menu.performIdentifierAction(R.id.action_sort_new, 0);
        assertEquals("The Kernel Hour", subs.channels.get(0).title);
        menu.performIdentifierAction(R.id.action_sort_old, 0);
        assertEquals("Byte Sized Tech", subs.channels.get(0).title);
    }

    /** Clear playlist deletes every playlist row and empties the playlist tab. */
    @Test
    public void clearPlaylistMenuDeletesAllRows() throws Exception {
        subscribeWithPlaylist();
        MainActivity activity = start();
        PlaylistFragment playlist = tab(activity, PlaylistFragment.class);
        await(() -> playlist.adapter.getCount() == 3);
        // No await follows: the menu handler must delete the rows and empty the adapter before it
        // returns.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_clear_playlist));
        assertTrue(playlistRows().isEmpty());
        assertEquals(0, playlist.adapter.getCount());
    }

    /** The hidden debug items show the log, clear it, and clear the image caches. */
    @Test
    public void debugMenuShowsAndClearsLogAndImageCache() throws Exception {
        // Reports external storage as mounted before the screen starts, for the log and image
        // paths written below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = start();
        // A marker line written before LogActivity opens, so its text view can be searched for it.
        AppUtils.writeLog("debug marker");
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_log));
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());
        // Built from the captured intent so LogActivity reads the same extras the menu sent.
        LogActivity logScreen = Robolectric.buildActivity(LogActivity.class, log).setup().get();
        assertTrue(((TextView) logScreen.findViewById(R.id.tvLog)).getText().toString().contains("debug marker"));

        activity.onOptionsItemSelected(menuItem(activity, R.id.action_clear_log));
        // After the clear, log.txt must be gone from AppUtils' root folder.
        assertFalse(new File(AppUtils.getRootFolder(), "log.txt").exists());

        // One file in the app's own image folder and one in Glide's photo cache, each given some
        // content so the clear has real files to remove.
        File saved = new File(AppUtils.getImageFileName("http://img.podcast.example:8081/img/byte-sized.png"));
        File glideCached = new File(Glide.getPhotoCacheDir(app), "cached.0");
        for (File f : new File[] {saved, glideCached}) {
            f.getParentFile().mkdirs();
            new FileWriter(f).append("image").close();
        }
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_clear_image_cache));
        // The app's image folder is removed before the call returns; Glide's cache is cleared
        // later, hence the await on it.
        assertFalse(saved.getParentFile().exists());
        await(() -> !glideCached.exists());
    }

    /** Exit finishes the main screen. */
    @Test
    public void exitMenuFinishesActivity() {
        MainActivity activity = start();
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_exit));
        // Checked straight away: exit finishes synchronously.
        assertTrue(activity.isFinishing());
    }

    /** An ItemEvent reaches the service handler, which shows it as a message dialog on the main screen. */
    @Test
    public void itemEventShowsMessageDialog() {
        // The service is created before the screen so the handler that turns events into dialogs
        // already exists when the event is posted.
        ServiceController<BGService> service = Robolectric.buildService(BGService.class).create();
        start();
        ItemEvent event = new ItemEvent();
        event.title = "Notice";
        event.key = "message";
        // Posted on the default EventBus, which setUp cleared; latestDialog then drains the looper
        // so the handler runs.
        EventBus.getDefault().post(event);
        AlertDialog dialog = latestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Notice", shadowOf(dialog).getTitle());
        // Destroyed explicitly because ServiceController, unlike the activity, is not covered by
        // tearDown.
        service.destroy();
    }
}
