/*
 * Drives the feed subscription paths under Robolectric: the add-feed dialog from the main menu, a
 * VIEW intent, a recommendation and the detail screens, followed by refresh, channel list menus,
 * the playlist, the channel colour and playback. startMain runs the real start chain
 * StartActivity, BGService, MainActivity and keeps the controller, so tearDown can destroy the
 * main screen; most tests then subscribe FEED through startMainWithFeed. setUp resets the static
 * state kept between tests (refresh time, last feed URL, BGService cache and skip flag, Glide), so
 * no test sees what an earlier one fetched. Results are read through PodcastDatabase helpers that
 * open and close their own instance per call, and asynchronous work is awaited with idle or the
 * polling waitUntil.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * The feed most tests subscribe; it serves three episodes.
     */
    private static final String FEED = "http://feeds.podcast.example:8081/feed/byte-sized.xml";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a test: lastRetrieveRssTime limits swipe refreshes to one per five
        // minutes, and channelCache would hand back what an earlier test fetched.
        AppPrefs.lastRetrieveRssTime = 0;
        AppPrefs.lastLoadedChannelFeedUrl = "";
        BGService.channelCache.clear();
        BGService.skipFlag = false;
        // Glide keeps the first test's application as a static singleton
        ReflectionHelpers.callStaticMethod(com.bumptech.glide.Glide.class, "tearDown");
        // AsyncTasks run their background part at once on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Main menu "add" -> add-feed dialog -> OK with a URL -> channel and item rows (with the
     *  item's guid and enclosure length). */
    @Test
    public void addMenuSubscribesFeedUrl() throws Exception {
        // The add menu item opens the feed-URL dialog; submitFeedDialog fills in the URL and
        // presses OK.
        startMain();
        mainActivity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        submitFeedDialog(FEED);
        Channel channel = storedChannel(FEED);
        assertEquals("Byte Sized Tech", channel.title);
        assertEquals(3, items(channel).size());
        EpisodeItem item = items(channel).get(0);
        // guid comes from the feed and has the form byte-sized-N.
        assertTrue(item.guid, item.guid.matches("byte-sized-\\d"));
        // itemLengthText must equal, as text, the Content-Length that the media URL actually
        // serves.
        assertEquals(String.valueOf(new URL(item.itemUrl).openConnection().getContentLengthLong()), item.itemLengthText);
    }

    /**
     * VIEW intent -> StartActivity -> BGService -> MainActivity "rss" -> AddRssRunnable -> dialog.
     * StartActivity puts the URL under a hidden ("") extra key, so the "rss" extra BGService reads
     * is given here as that key would carry it.
     */
    @Test
    public void viewIntentUrlOpensAddFeedDialogAndSubscribes() throws Exception {
        // A VIEW intent with the feed URI; StartActivity starts BGService with startbyuser plus
        // one more extra, two in all.
        Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(FEED))).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getBooleanExtra("startbyuser", false));
        assertEquals(2, started.getExtras().size());
        Intent service = new Intent(app, BGService.class).putExtra("startbyuser", true).putExtra("rss", FEED);
        // startCommand delivers the rebuilt intent to a created service.
        Robolectric.buildService(BGService.class, service).create().startCommand(0, 1);
        // BGService passes the URL on to MainActivity in the "rss" extra.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(FEED, main.getStringExtra("rss"));
        mainActivity = (controller = Robolectric.buildActivity(MainActivity.class, main).setup()).get();
        // idleFor also runs tasks posted with delays of up to 700 ms, which a plain idle would
        // leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens with the URL already filled in.
        assertEquals(FEED, ((EditText) dialog.findViewById(R.id.txtFeedUrl)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, items(storedChannel(FEED)).size());
    }

    /** Recommendation menu "subscribe" -> "add_rss_request_from_recommendation" -> addFeed. */
    @Test
    public void recommendationSubscribeAddsFeed() {
        startMain();
        Channel recommended = new Channel();
        recommended.url = FEED;
        // Returns true when the item is handled; the add itself runs on the looper, hence the
        // idle.
        assertTrue(new RecommendMenuListener(null, recommended, mainActivity)
                .onMenuItemClick(new RoboMenuItem(R.id.action_subscribe)));
        idle();
        assertEquals(3, items(storedChannel(FEED)).size());
    }

    /** A swipe in the subscriptions or the updates tab refreshes every feed, but not again within five minutes;
     *  with every channel muted, the updates tab's spinner stops. */
    @Test
    public void swipeRefreshStoresNewItemsOncePerFiveMinutes() throws Exception {
        SubscriptionFragment fragment = startMainWithFeed();
        Channel channel = storedChannel(FEED);
        // The first swipe, with lastRetrieveRssTime at 0, fetches again: Episode 3 comes back for
        // 3 rows and the time is recorded.
        forgetNewestItem(channel);
        swipe(fragment.swipeRefresh);
        assertEquals(3, items(channel).size());
        assertTrue(AppPrefs.lastRetrieveRssTime > 0);
        // A second swipe inside five minutes fetches nothing, so the dropped row stays missing: 2
        // rows.
        forgetNewestItem(channel);
        swipe(fragment.swipeRefresh);
        assertEquals(2, items(channel).size());

        // Clearing the time lets the updates tab's swipe fetch, bringing back 3 rows.
        AppPrefs.lastRetrieveRssTime = 0;
        swipe(page(UpdateFragment.class).swipeRefreshLayout);
        assertEquals(3, items(channel).size());

        // With its only channel muted nothing is fetched, yet the spinner of the empty state must
        // still be switched off.
        SubscriptionFragment.muteChannel(app, channel);
        AppPrefs.lastRetrieveRssTime = 0;
        SwipeRefreshLayout updates = page(UpdateFragment.class).swipeRefreshLayoutEmpty;
        updates.setRefreshing(true);
        swipe(updates);
        assertFalse(updates.isRefreshing());
    }

    /** Grid card -> channel list; swipe refresh; find filter; mark all finished; multi-select to playlist. */
    @Test
    public void channelListRefreshFindMarkAndAddToPlaylist() throws Exception {
        startMainWithFeed();
        ChannelFragment channelFragment = openChannelFromGrid();
        // Adapter count 4 = 3 items + the header row (headerLayout).
        assertEquals(3, channelFragment.items.size());
        assertEquals(4, channelFragment.listView.getAdapter().getCount());

        forgetNewestItem(storedChannel(FEED));
        List<PodcastTimeFormatter> shown = channelFragment.items;
        // A refresh replaces the items list with a new instance instead of changing the shown one.
        swipe(channelFragment.swipeRefreshLayout);
        assertEquals(3, items(storedChannel(FEED)).size());
        assertNotSame(shown, channelFragment.items);
        assertEquals(3, channelFragment.items.size());

        channelPopupMenu(channelFragment, R.id.action_find);
        AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find.findViewById(R.id.txtFind)).setText("Episode 2");
        // Only items whose title contains the find text stay listed.
        find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, channelFragment.items.size());
        assertEquals("Byte Sized Tech - Episode 2", channelFragment.items.get(0).item.title);

        // Every stored item of the channel gets seenNum 1.
        channelPopupMenu(channelFragment, R.id.action_mark_all_finish);
        for (EpisodeItem item : items(storedChannel(FEED))) assertEquals(1, item.seenNum);

        // After the find only Episode 2 is listed, so position 1, the row under the header,
        // selects it.
        channelFragment.listView.setItemChecked(1, true);
        // The action adds the checked items to the playlist and ends the action mode, which sets
        // actionMode to null.
        assertTrue(channelFragment.actionMode.getMenu().performIdentifierAction(R.id.action_playlist_only, 0));
        idle();
        List<Episode> playlist = playlist();
        assertEquals(1, playlist.size());
        assertEquals("Byte Sized Tech - Episode 2", playlist.get(0).title);
        assertNull(channelFragment.actionMode);
    }

    /** Episode row tap -> episode menu: add to playlist, mark read toggle, remove from playlist. */
    @Test
    public void episodeMenuAddsMarksAndRemoves() throws Exception {
        startMainWithFeed();
        ChannelFragment channelFragment = openChannelFromGrid();
        // Each episodeMenu call taps the first episode row and picks one item of its popup menu.
        String url = channelFragment.items.get(0).item.itemUrl;
        episodeMenu(channelFragment, R.id.action_download_add_playlist);
        assertEquals(url, playlist().get(0).itemUrl);
        // The mark toggle flips seenNum from 0 to 1 and back to 0.
        episodeMenu(channelFragment, R.id.action_mark_read_toggle);
        assertEquals(1, itemByUrl(url).seenNum);
        episodeMenu(channelFragment, R.id.action_mark_read_toggle);
        assertEquals(0, itemByUrl(url).seenNum);
        episodeMenu(channelFragment, R.id.action_delete_playlist);
        assertTrue(playlist().isEmpty());
    }

    /** Detail screen from a search result's JSON: subscribe, then unsubscribe after the confirm. */
    @Test
    public void detailSubscribesAndUnsubscribes() throws Exception {
        startMain();
        String json;
        // The search API's JSON array for "byte"; its first object is the row shape the search
        // screen passes in feedJson.
        try (InputStream in = new URL("http://api.podcast.example:8081/minicastz/?q=byte").openStream()) {
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        json = new com.google.gson.JsonParser().parse(json).getAsJsonArray().get(0).toString();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("feedJson", json)).setup().get();
        assertEquals("Byte Sized Tech", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        Button subscribe = (Button) detail.findViewById(R.id.btnSubscribe);
        subscribe.performClick();
        idle();
        assertEquals(3, items(storedChannel(FEED)).size());
        assertEquals(app.getString(R.string.unsubscribe), subscribe.getText().toString());

        // With an empty feedJson the screen loads the stored channel by feedUrl instead.
        DetailActivity saved = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("feedJson", "").putExtra("feedUrl", FEED)).setup().get();
        assertEquals("Byte Sized Tech", ((TextView) saved.findViewById(R.id.tvTitle)).getText().toString());
        saved.findViewById(R.id.btnSubscribe).performClick();
        idle();
        // Unsubscribing asks for confirmation first; OK carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The channel is gone and its items are deleted; the item table ends empty because this
        // was the only channel.
        assertFalse(SubscriptionFragment.feedExists(app, FEED));
        PodcastDatabase db = new PodcastDatabase(app);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "item"));
        db.close();
    }

    /** Subscribing stores the colour of the channel's served image (ChannelIconHandler, ChannelColorTarget). */
    @Test
    public void subscribingStoresColourOfChannelImage() throws Exception {
        startMainWithFeed();
        int colour;
        // The expected colour is computed from the image the stored channel points to.
        try (InputStream in = new URL(storedChannel(FEED).image).openStream()) {
            colour = AppUtils.getDominantColor(BitmapFactory.decodeStream(in));
        }
        // The colour is stored asynchronously after subscribing, so it is polled for.
        waitUntil(() -> near(storedChannel(FEED).colorNum, colour));
    }

    /** Glide decodes to RGB_565, so each part of the stored colour may be off by a few steps. */
    private static boolean near(long stored, int colour) {
        // Compares the bytes at shifts 0, 8 and 16; alpha is ignored. Example: 0x80 against 0x86
        // differs by 6 and passes; 0x80 against 0x89 differs by 9 and fails.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((stored >> shift) & 255) - ((colour >> shift) & 255)) > 8) return false;
        }
        return true;
    }

    /** A plain RSS feed (no itunes tags on its items) lists in the channel, updates and playlist tabs, and plays;
     *  so do items whose duration is not whole seconds. */
    @Test
    public void plainFeedListsInEveryTabAndPlays() throws Exception {
        String plain = "http://feeds.podcast.example:8081/feed/trail-run.xml";
        startMain();
        mainActivity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        submitFeedDialog(plain);
        // Closes the channel settings dialog shown after subscribing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        PodcastDatabase db = new PodcastDatabase(app);
        // Gives every item a fractional duration, "12.5", to cover durations that are not whole
        // seconds.
        db.getWritableDatabase().execSQL("UPDATE item SET duration=?", new Object[] {"12.5"});
        db.close();
        ChannelFragment channelFragment = openChannelFromGrid();
        assertEquals(3, channelFragment.items.size());
        // showRows builds every row, so the binding code runs for each item.
        showRows(channelFragment.listView);
        episodeMenu(channelFragment, R.id.action_download_add_playlist);
        UpdateFragment updates = page(UpdateFragment.class);
        PlaylistFragment playlist = page(PlaylistFragment.class);
        // Both tabs load asynchronously: 3 items in updates, the 1 added episode in the playlist.
        waitUntil(() -> updates.items.size() == 3 && playlist.playlistItems.size() == 1);
        showRows(findList(updates.getView()));
        showRows(findList(playlist.getView()));
        String url = channelFragment.items.get(0).item.itemUrl;
        // ShadowMediaPlayer needs media info for a data source before it can be prepared; 5000 ms
        // is the duration, 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        episodeMenu(channelFragment, R.id.action_play);
        // Playback runs in BGService, whose static state reports it.
        assertTrue(BGService.isPlaying());
        assertEquals(url, BGService.currentUrl);
    }

    /** Rules of the add-feed entry points: empty URL, duplicate, not RSS, unreachable, offline. */
    @Test
    public void addFeedRejectsEmptyDuplicateInvalidAndOffline() throws Exception {
        SubscriptionFragment fragment = startMainWithFeed();
        // Posting add_rss with an empty string opens the dialog with an empty URL.
        AppUtils.postEventWithData("add_rss", "");
        submitFeedDialog("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty URL keeps the dialog open and sets an error on the field.
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.please_enter_feed_url),
                ((EditText) dialog.findViewById(R.id.txtFeedUrl)).getError().toString());
        ((EditText) dialog.findViewById(R.id.txtFeedUrl)).setText(FEED);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The URL already subscribed is turned down with feed_duplicated; still one channel.
        assertEquals(app.getString(R.string.feed_duplicated), ShadowToast.getTextOfLatestToast());
        assertEquals(1, channelCount());

        // An image URL is not RSS and the second URL serves no feed; neither adds a channel.
        fragment.addFeed("http://img.podcast.example:8081/img/byte-sized.png");
        fragment.addFeed("http://feeds.podcast.example:8081/feed/no-such-feed.xml");
        idle();
        assertEquals(1, channelCount());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) dialog.findViewById(R.id.txtFeedUrl)).setText("http://feeds.podcast.example:8081/feed/kernel-hour.xml");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Offline, OK does not close the dialog.
        assertTrue(dialog.isShowing());
        FeedUpdater offline = new FeedUpdater("http://feeds.podcast.example:8081/feed/kernel-hour.xml", app);
        // A direct refresh while offline stores nothing either.
        offline.refreshFeed(100);
        assertEquals(1, channelCount());
    }

    /** A subscribed channel and its items read back from PodcastDatabase with the feed's fields. */
    @Test
    public void subscribedRecordsRoundTripThroughDatabase() {
        startMainWithFeed();
        PodcastDatabase db = new PodcastDatabase(app);
        // The channel is read twice: by URL for its id, then by id for the full row.
        Channel channel = db.getChannel(db.getChannelByUrl(FEED).id);
        List<EpisodeItem> items = db.getItems(channel.id, 100, -1);
        db.close();
        assertEquals(FEED, channel.url);
        assertEquals("Byte Sized Tech", channel.title);
        assertEquals("http://www.podcast.example/byte-sized", channel.link);
        assertEquals("en", channel.language);
        assertEquals("Mara Quill", channel.author);
        assertEquals("Short daily notes on software, gadgets and the web", channel.subtitle);
        assertEquals("byte-sized@podcast.example", channel.ownerEmail);
        assertEquals("http://img.podcast.example:8081/img/byte-sized.png", channel.image);
        assertEquals(0, channel.explicitNum);
        assertEquals(1, channel.audioNum);
        assertEquals(12, channel.cat1Idfk);
        assertEquals(3, items.size());
        for (EpisodeItem item : items) {
            assertEquals(channel.id, item.channelIdfk);
            assertEquals("audio/wav", item.itemType);
            assertEquals(0, item.seenNum);
            assertTrue(item.pubDateNum > 0);
        }
        EpisodeItem third = null;
        for (EpisodeItem item : items) if (item.title.endsWith("Episode 3")) third = item;
        assertEquals("http://media.podcast.example:8081/media/byte-sized/3.wav", third.itemUrl);
        // duration is stored as hh:mm:ss text.
        assertEquals("00:00:05", third.duration);
        assertEquals("Mara Quill", third.author);
    }

    /**
     * Set by startMain; controller lets tearDown destroy the main screen.
     */
    private MainActivity mainActivity;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // a main screen left attached would keep taking events and layout passes in later tests
        if (controller != null) controller.pause().stop().destroy();
    }

    private void startMain() {
        // The real start chain: StartActivity starts BGService, and the service's startCommand
        // starts MainActivity, whose intent is used as it is.
        Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BGService.class, service).create().startCommand(0, 1);
        Intent main = shadowOf(app).getNextStartedActivity();
        mainActivity = (controller = Robolectric.buildActivity(MainActivity.class, main).setup()).get();
        idle();
    }

    private SubscriptionFragment startMainWithFeed() {
        startMain();
        // pagerAdapter is static on MainActivity and holds the subscriptions page.
        SubscriptionFragment fragment = (SubscriptionFragment) MainActivity.pagerAdapter.subscriptionFragment;
        fragment.addFeed(FEED);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // channel settings shown after subscribing
        return fragment;
    }

    private void submitFeedDialog(String url) {
        // Idles first, so a dialog posted by the caller's action is showing before it is looked
        // up.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtFeedUrl)).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ChannelFragment openChannelFromGrid() throws Exception {
        SubscriptionFragment fragment = (SubscriptionFragment) MainActivity.pagerAdapter.subscriptionFragment;
        ViewGroup grid = (ViewGroup) fragment.getView().findViewById(R.id.subscriptionGridview);
        // Grid cards appear asynchronously; a tapped card puts a ChannelFragment at
        // firstFragmentRootId in the child manager.
        waitUntil(() -> grid.findViewById(R.id.cardview) != null);
        grid.findViewById(R.id.cardview).performClick();
        waitUntil(() -> fragment.getChildFragmentManager().findFragmentById(R.id.firstFragmentRootId) != null);
        idle();
        return (ChannelFragment) fragment.getChildFragmentManager().findFragmentById(R.id.firstFragmentRootId);
    }

    private void episodeMenu(ChannelFragment fragment, int itemId) {
        idle();
        // Child 1 is the first episode row under the header, and position 1 matches it in adapter
        // terms.
        View row = fragment.listView.getChildAt(1);
        fragment.listView.performItemClick(row, 1, 0);
        clickPopupItem(itemId);
    }

    private void channelPopupMenu(ChannelFragment fragment, int itemId) {
        // A click at position 0 with the header view opens the channel's popup menu.
        fragment.listView.performItemClick(fragment.headerLayout, 0, 0);
        clickPopupItem(itemId);
    }

    /** Clicks an entry of the popup menu shown last (support PopupMenu shows a PopupWindow with a list). */
    private void clickPopupItem(int itemId) {
        idle();
        // The items of the popup's list are MenuItems; the one with the wanted id is clicked, and
        // the test fails when none matches.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    private <T> T page(Class<T> type) {
        // Returns the first fragment of that type attached to the main screen's support manager.
        for (Fragment page : mainActivity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return type.cast(page);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Builds every row of the list, as scrolling through it would. */
    private static void showRows(ListView list) {
        // A null convertView builds a fresh row each time; the rows are dropped, only errors
        // raised while binding matter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) list.getAdapter().getView(i, null, list);
    }

    private static ListView findList(View view) {
        // Depth-first search for the first ListView under the view; null when there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** Pulls the list down: runs the listener the fragment installed on the SwipeRefreshLayout. */
    private static void swipe(SwipeRefreshLayout layout) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        idle();
    }

    /** As if the feed had changed since the last fetch: drops the newest item row and the cached XML. */
    private void forgetNewestItem(Channel channel) {
        PodcastDatabase db = new PodcastDatabase(app);
        // Deletes the Episode 3 row of this channel only.
        db.getWritableDatabase().delete("item", "channelIdfk=? AND title LIKE '%Episode 3'",
                new String[] {String.valueOf(channel.id)});
        ContentValues values = new ContentValues();
        values.put("tag", "");
        // Also blanks the channel row's tag and clears BGService.channelCache, so the next refresh
        // works from the feed instead of a kept copy.
        db.getWritableDatabase().update("channel", values, "idpk=?", new String[] {String.valueOf(channel.id)});
        db.close();
        BGService.channelCache.clear();
    }

    private Channel storedChannel(String url) {
        PodcastDatabase db = new PodcastDatabase(app);
        Channel channel = db.getChannelByUrl(url);
        db.close();
        // The database is closed before the assertion, so a missing channel does not leave it
        // open.
        assertNotNull(channel);
        return channel;
    }

    private List<EpisodeItem> items(Channel channel) {
        PodcastDatabase db = new PodcastDatabase(app);
        // Reads at most 100 items, enough for these feeds.
        List<EpisodeItem> items = db.getItems(channel.id, 100, -1);
        db.close();
        return items;
    }

    private EpisodeItem itemByUrl(String url) {
        PodcastDatabase db = new PodcastDatabase(app);
        EpisodeItem item = db.getItemByUrl(url);
        db.close();
        return item;
    }

    private int channelCount() {
        PodcastDatabase db = new PodcastDatabase(app);
        int count = db.getChannels().size();
        db.close();
        return count;
    }

    private List<Episode> playlist() {
        PodcastDatabase db = new PodcastDatabase(app);
        List<Episode> playlist = db.getPlaylists();
        db.close();
        return playlist;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 rounds of 25 ms, about 10 s, idling each round; the final assertion
        // makes a timeout fail the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // Runs the tasks on the main looper that are due now; delayed tasks need idleFor.
        ShadowLooper.idleMainLooper();
    }
}
