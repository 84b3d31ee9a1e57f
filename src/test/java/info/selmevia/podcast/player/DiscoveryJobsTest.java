/*
 * Drives the podcast discovery screens under Robolectric: keyword, language and category search in
 * SearchActivity, the category grid and language list that start it, the add-podcast hub with its
 * OPML import, and the detail pages opened from a search result. Each test opens screens with
 * open(), which runs the lifecycle and then idles the main looper, so AsyncTask results posted
 * there are already in the views before anything is asserted. Helpers read state back from views
 * (titles, header, text), from the shadow application (started activities, receivers, toasts) and
 * from PodcastDatabase (episodes). goOffline removes the active network, and every later step of
 * the same test sees that offline state.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
    /**
     * Base URL of the feed files; tests append a file name and compare the result with feedJson
     * extras and with the URLs of stored channels.
     */
    private static final String FEEDS = "http://feeds.podcast.example:8081/feed/";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every test fetches search results and feeds over HTTP from the example hosts, so this
        // runs before any activity is opened.
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks run their background part at once; their results arrive when the main looper idles
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Keyword search lists the matches; a row opens NewDetailActivity; both pages show; subscribe stores the channel.
     *  Two detail screens closed in turn leave no HDMI receiver or call-state listener of theirs behind. */
    @Test
    public void keywordSearchOpensDetailWhoseSubscribeStoresChannelAndEpisodes() {
        // The ACTION_SEARCH intent carries the keyword in SearchManager.QUERY; open() has already
        // idled, so all four results are in the adapter when titles() reads them.
        SearchActivity search = open(SearchActivity.class, keyword("radio"));
        assertEquals(Arrays.asList("Night Desk News", "Code Review Radio", "Nachrichten am Abend", "Info du Soir"), titles(search));

        // Position 2 picks "Code Review Radio", the second title: position 0 of resultList is the
        // header row (see header()), so list positions are one ahead of the titles() indexes.
        search.resultList.performItemClick(null, 2, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The whole result row travels as JSON in feedJson; finding the feed URL in it shows that
        // the data of the tapped row was passed on.
        assertTrue(detail.getStringExtra("feedJson").contains(FEEDS + "code-review.xml"));

        NewDetailActivity page = open(NewDetailActivity.class, detail);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        // Two pages: the intro held by pagerAdapter.detailFragment and the channel preview.
        assertEquals(2, pager.getAdapter().getCount());
        View intro = page.pagerAdapter.detailFragment.getView();
        assertEquals("Code Review Radio", text(intro, R.id.tvTitle));
        // The image stays gone while the channel is not subscribed; the later check on a
        // subscribed channel expects it to be visible.
        assertEquals(View.GONE, intro.findViewById(R.id.image).getVisibility());
        // The preview page fills its episode list only once it is selected; idling lets that load
        // finish, giving three rows for this feed.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(3, preview(page).channelListView.getCount());

        // Subscribing stores the channel with all three episodes of the feed; episodes() reads
        // them back by feed URL.
        intro.findViewById(R.id.btnSubscribe).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, episodes(FEEDS + "code-review.xml"));
        assertEquals(app.getString(R.string.unsubscribe), text(intro, R.id.btnSubscribe));

        // Baseline counts taken before the two extra screens, so the leak check is relative to
        // whatever the first page and the earlier steps left registered.
        int receivers = hdmiReceivers(), listeners = callStateListeners();
        ActivityController<NewDetailActivity> first = Robolectric.buildActivity(NewDetailActivity.class, detail).setup();
        ActivityController<NewDetailActivity> second = Robolectric.buildActivity(NewDetailActivity.class, detail).setup();
        // Each detail screen after setup() adds exactly one receiver for ACTION_HDMI_AUDIO_PLUG: 2
        // screens give baseline + 2.
        assertEquals(receivers + 2, hdmiReceivers());
        // The detail of a subscribed channel shows its image
        assertEquals(View.VISIBLE, first.get().pagerAdapter.detailFragment.getView().findViewById(R.id.image).getVisibility());
        // Each screen is taken through pause, stop and destroy; both receivers and both call-state
        // listeners must go, bringing both counts back to the baseline.
        first.pause().stop().destroy();
        second.pause().stop().destroy();
        assertEquals(receivers, hdmiReceivers());
        assertEquals(listeners, callStateListeners());
    }

    /**
     * Counts registered receivers whose filter has ACTION_HDMI_AUDIO_PLUG among its actions;
     * receivers for other actions are ignored.
     */
    private int hdmiReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(AudioManager.ACTION_HDMI_AUDIO_PLUG)) n++;
        }
        return n;
    }

    private int callStateListeners() {
        // The TelephonyManager shadow is asked by reflection, with the method looked up by name,
        // for the listeners registered with LISTEN_CALL_STATE.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        int n = 0;
        // Only the number of listeners matters, so the loop body just counts.
        for (Object l : listeners) n++;
        return n;
    }

    /** Filters: the header's language and category choices restart the search with l= and c=. */
    @Test
    public void languageAndCategoryFiltersRestartTheSearch() {
        SearchActivity search = open(SearchActivity.class, keyword("radio"));
        // Opens the language dialog from the header row that sits above the results.
        header(search).findViewById(R.id.tvLanguage).performClick();
        // Row 0 of the language dialog is the no-filter choice (see the test below), so a language
        // sits one row below its index in SearchActivity.languages.
        chooseInDialog(1 + indexOfLanguage("de"));
        // The search runs again with l=de and only the German match of the keyword remains.
        assertEquals(Arrays.asList("Nachrichten am Abend"), titles(search));
        // The header then names the chosen language, using the same name lookup as the language
        // list.
        assertEquals(AppUtils.getLanguageName(app, "de"), text(header(search), R.id.tvLanguage));

        header(search).findViewById(R.id.tvCategory).performClick();
        chooseInDialog(8); // row 0 is "any category"; cat.txt row 8 is id 8 (news)
        // The expected rows are not all German, so the earlier language choice is not kept next to
        // c=; of the four keyword results only Code Review Radio drops out.
        assertEquals(Arrays.asList("Nachrichten am Abend", "Night Desk News", "Info du Soir"), titles(search));
        assertEquals(app.getString(R.string.cat_news), text(header(search), R.id.tvCategory));
    }

    /** Infinite scroll: with 20 rows shown, reaching the end asks for page 2, whose rows follow page 1. */
    @Test
    public void scrollingToTheEndOfTwentyRowsLoadsPageTwo() {
        // Keyword "an" matches more than one page; the first page holds exactly 20 rows.
        SearchActivity search = open(SearchActivity.class, keyword("an"));
        assertEquals(20, titles(search).size());
        // Selecting the last adapter position brings the end of the list into view, which asks for
        // page 2; idling delivers that page.
        search.resultList.setSelection(search.resultList.getCount() - 1);
        ShadowLooper.idleMainLooper();
        List<String> all = titles(search);
        // Page 2 brings three rows: 20 + 3 = 23, and they are appended after page 1 in the order
        // served.
        assertEquals(23, all.size());
        assertEquals(Arrays.asList("History Lane", "Abseits Gedacht", "Historia Viva"), all.subList(20, 23));
    }

    /** CatActivity lists cat.txt; a tap opens SearchActivity with catIdfk, which lists that category. */
    @Test
    public void categoryTapSearchesThatCategory() {
        // A null intent opens the activity with the default intent Robolectric builds.
        CatActivity cats = open(CatActivity.class, null);
        GridView grid = (GridView) cats.findViewById(R.id.gridview);
        // The grid shows one tile for each of the 16 categories read from cat.txt.
        assertEquals(16, grid.getCount());
        // The third tile reads Education and its tap sends category id 3 in catIdfk.
        View education = grid.getChildAt(2);
        assertEquals("Education", ((TextView) education.findViewById(R.id.tvName)).getText().toString());
        education.performClick();
        Intent intent = shadowOf(cats).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("catIdfk", -1));
        // CatActivity finishes itself right after starting the search.
        assertTrue(cats.isFinishing());

        // The search for a category has no keyword; the expected titles span several languages.
        SearchActivity search = open(SearchActivity.class, intent);
        assertEquals(Arrays.asList("Star Lab", "Open Classroom", "Code Review Radio", "History Lane",
                "Wissen Kompakt", "Historia Viva", "\u5f00\u653e\u8bfe\u5802"), titles(search));
    }

    /** LangActivity lists lang.txt; a row opens SearchActivity with "code", which lists that language. */
    @Test
    public void languageTapSearchesThatLanguage() throws Exception {
        LangActivity langs = open(LangActivity.class, null);
        ListView list = (ListView) langs.findViewById(R.id.listview);
        // One row for each of the 11 languages in lang.txt.
        assertEquals(11, list.getCount());
        int de = indexOfLanguage("de");
        // The row is built straight from the adapter at the index found in
        // SearchActivity.languages, so this only works while both lists keep the same order.
        View row = list.getAdapter().getView(de, null, list);
        assertEquals(AppUtils.getLanguageName(app, "de"), text(row, R.id.tvName));
        // The tap acts from another thread after a delay (see runUiUntil), so the started activity
        // is polled for up to 2 s.
        row.findViewById(R.id.cardview).performClick();
        runUiUntil(2000, () -> shadowOf(langs).peekNextStartedActivity() != null);
        Intent intent = shadowOf(langs).getNextStartedActivity();
        // The language reaches the search as its code in the "code" extra.
        assertEquals("de", intent.getStringExtra("code"));

        SearchActivity search = open(SearchActivity.class, intent);
        assertEquals(Arrays.asList("Technik Heute", "Nachrichten am Abend", "Wissen Kompakt", "Lachen Erlaubt",
                "Abseits Gedacht"), titles(search));

        // "all languages" leaves no keyword and no filter; its pages still follow one another
        header(search).findViewById(R.id.tvLanguage).performClick();
        // Row 0 means all languages; the search then has neither keyword nor filter.
        chooseInDialog(0);
        assertEquals(20, titles(search).size());
        search.resultList.setSelection(search.resultList.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // Page 2 adds another 20 rows; 40 distinct titles prove page 2 did not repeat page 1.
        assertEquals(40, new HashSet<>(titles(search)).size());
    }

    /** The hub shows the online tiles (the offline set has the browser tile); tile summaries are hidden "", so a tap does nothing. */
    @Test
    public void addPodcastHubShowsTilesButTapsMatchNoAction() throws Exception {
        // A hub opened online; the expected names are the six online tiles, header rows left out
        // by tiles().
        SpringActivity hub = open(SpringActivity.class, null);
        assertEquals(Arrays.asList(app.getString(R.string.rss_address), app.getString(R.string.import_opml_file),
                app.getString(R.string.import_database), app.getString(R.string.by_rss_search_engine),
                app.getString(R.string.by_subject), app.getString(R.string.by_language)), tileNames(hub));
        // Index 4 of the tile list above is "by subject".
        tiles(hub).get(4).findViewById(R.id.cardview).performClick(); // "by subject"
        // Waits up to 300 ms for any effect of the tap; as the tap matches no action, the wait
        // runs out and nothing was started.
        runUiUntil(300, () -> hub.isFinishing() || shadowOf(hub).peekNextStartedActivity() != null);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(hub.isFinishing());

        // With no active network the hub builds its offline set: four tiles, the browser tile
        // fourth.
        goOffline();
        SpringActivity offline = open(SpringActivity.class, null);
        assertEquals(app.getString(R.string.subscribe_rss_in_browser), tileNames(offline).get(3));
        assertEquals(4, tileNames(offline).size());
    }

    /** An OPML file picked for request 1 subscribes every listed feed not yet subscribed, toasts the count, returns "import_opml". */
    @Test
    public void opmlImportSubscribesEveryListedFeed() throws Exception {
        // Subscribes byte-sized.xml first, so the import meets one feed that is already present.
        new FeedUpdater(FEEDS + "byte-sized.xml", app).refreshFeed(20);
        File opml = new File(app.getCacheDir(), "subs.opml");
        // Two feeds sit in a folder outline and one sits at the top level, so the import has to
        // walk nested outlines as well.
        try (FileWriter w = new FileWriter(opml)) {
            w.write("<?xml version=\"1.0\"?><opml version=\"1.0\"><head/><body><outline text=\"feeds\">"
                    + "<outline type=\"rss\" xmlUrl=\"" + FEEDS + "byte-sized.xml\"/>"
                    + "<outline type=\"rss\" xmlUrl=\"" + FEEDS + "garden-talk.xml\"/></outline>"
                    + "<outline type=\"rss\" xmlUrl=\"" + FEEDS + "star-lab.xml\"/></body></opml>");
        }
        SpringActivity hub = open(SpringActivity.class, null);
        // pickOpmlFile starts a chooser; receiveResult answers that very intent with the file's
        // URI, as if the user had picked it.
        hub.pickOpmlFile();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        shadowOf(hub).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(opml)));
        ShadowLooper.idleMainLooper();

        // The two new feeds are stored with 3 and 4 episodes.
        assertEquals(3, episodes(FEEDS + "garden-talk.xml"));
        assertEquals(4, episodes(FEEDS + "star-lab.xml"));
        // The toast reports 3: every outline URL, the one already subscribed included.
        assertEquals(app.getString(R.string.x_url_processed, 3), ShadowToast.getTextOfLatestToast());
        assertTrue(hub.isFinishing());
        // The result intent tells the caller which action finished.
        assertEquals("import_opml", shadowOf(hub).getResultIntent().getStringExtra("action"));
    }

    /** Subscribing from a detail page whose feed is gone (404) says it cannot add it and closes the progress dialog. */
    @Test
    public void detailSubscribeToGoneFeedFailsAndClosesDialog() {
        SearchActivity search = open(SearchActivity.class, keyword("radio"));
        search.resultList.performItemClick(null, 2, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        // Points the passed JSON at gone.xml while keeping the rest of the row, so the page shows
        // as usual and only the subscribe fetch fails.
        detail.putExtra("feedJson", detail.getStringExtra("feedJson").replace("code-review.xml", "gone.xml"));
        NewDetailActivity page = open(NewDetailActivity.class, detail);
        DetailFragment intro = (DetailFragment) page.pagerAdapter.detailFragment;
        intro.getView().findViewById(R.id.btnSubscribe).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.cannot_add_rss), ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed on the failure path too, not only on success.
        assertFalse(intro.progressDialog.isShowing());
    }

    /** Search rules: no match shows "no result"; a dead server shows the retry text; a non-array body is an empty result. */
    @Test
    public void emptyResultServerErrorAndNonArrayBody() throws Exception {
        // No match: the list is hidden and emptyView shows no_result.
        SearchActivity search = open(SearchActivity.class, keyword("zzzz"));
        assertEquals(0, titles(search).size());
        assertEquals(app.getString(R.string.no_result), text(search, R.id.emptyView));
        assertEquals(View.GONE, search.resultList.getVisibility());

        int deadPort;
        // Binds a free loopback port and closes it at once, so a later connection to that port is
        // refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = s.getLocalPort();
        }
        // serverUrl is set by reflection; the next search goes to the closed port.
        ReflectionHelpers.setField(search, "serverUrl", "http://127.0.0.1:" + deadPort + "/minicastz/");
        submit(search, "radio");
        assertEquals(app.getString(R.string.server_offline_try_again), text(search, R.id.emptyView));
        // The loading panel stays visible with the retry text instead of the list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.loadingPanel).getVisibility());

        // A throwaway server on a free port (port 0) that answers every path with a JSON object
        // instead of the array a search returns.
        HttpServer objectServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        objectServer.createContext("/", ex -> {
            byte[] body = "{\"title\":\"x\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        objectServer.start();
        try {
            ReflectionHelpers.setField(search, "serverUrl", "http://127.0.0.1:" + objectServer.getAddress().getPort() + "/minicastz/");
            // submit() idles before it returns and AsyncTasks run on the calling thread, so the
            // response has been read before finally stops the server.
            submit(search, "radio");
        } finally {
            objectServer.stop(0);
        }
        // The object body counts as an empty result, not as a server failure, so no_result shows
        // rather than the retry text.
        assertEquals(0, titles(search).size());
        assertEquals(app.getString(R.string.no_result), text(search, R.id.emptyView));
    }

    /** Offline rules: a search opened offline fetches nothing and says so; a row tapped offline opens DetailActivity; a language tap offline toasts. */
    @Test
    public void offlineSearchLanguageTapAndRowTap() throws Exception {
        // Results are fetched while online; the network goes away only afterwards.
        SearchActivity online = open(SearchActivity.class, keyword("garden"));
        goOffline();
        // Offline, a row tap opens DetailActivity instead of NewDetailActivity, still passing the
        // row's JSON.
        online.resultList.performItemClick(null, 1, 0);
        Intent detail = shadowOf(online).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("feedJson").contains("Garden Talk Weekly"));

        // A search opened offline makes no request and shows fail_connect in emptyView.
        SearchActivity offline = open(SearchActivity.class, keyword("garden"));
        assertEquals(0, titles(offline).size());
        assertEquals(app.getString(R.string.fail_connect), text(offline, R.id.emptyView));

        LangActivity langs = open(LangActivity.class, null);
        ListView list = (ListView) langs.findViewById(R.id.listview);
        // The tap on the first language runs its connectivity check on the tap thread and toasts
        // instead of starting a search.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cardview).performClick();
        runUiUntil(2000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(langs).getNextStartedActivity());
        assertEquals(app.getString(R.string.fail_connect), ShadowToast.getTextOfLatestToast());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; idling after it applies posted AsyncTask results,
        // so callers get the loaded state.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps act from a thread that sleeps 150 ms, then posts to the UI: run the main looper until done or maxMillis pass. */
    private static void runUiUntil(int maxMillis, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms: the real sleep lets the tap's thread post, the idle runs what it
        // posted. A timeout returns quietly; callers assert afterwards.
        for (int waited = 0; waited < maxMillis && !done.getAsBoolean(); waited += 20) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Intent keyword(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private static void submit(SearchActivity search, String query) {
        // Submits through a new SearchActivityQueryListener, as the search box would, then idles
        // so the results are in the views.
        new SearchActivityQueryListener(search).onQueryTextSubmit(query);
        ShadowLooper.idleMainLooper();
    }

    /** The titles the result rows show. */
    private static List<String> titles(SearchActivity search) {
        List<String> titles = new ArrayList<>();
        ListView list = search.resultList;
        // Rows are built from resultAdapter rather than resultList's own adapter, so the header
        // row is never counted as a title.
        for (int i = 0; i < search.resultAdapter.getCount(); i++) {
            titles.add(text(search.resultAdapter.getView(i, null, list), R.id.tvTitle));
        }
        return titles;
    }

    private static View header(SearchActivity search) {
        // Position 0 of resultList's adapter is the header with the language and category choices;
        // a fresh view is built each call and tests click on it.
        return search.resultList.getAdapter().getView(0, null, search.resultList);
    }

    /** The tile views of the hub's grid (header rows have no name) and their names. */
    private static List<View> tiles(SpringActivity hub) {
        GridView grid = (GridView) hub.findViewById(R.id.gridview);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View view = grid.getAdapter().getView(i, null, grid);
            // Header rows of the grid have no tvName and are skipped, so tile indexes count tiles
            // only.
            if (view.findViewById(R.id.tvName) != null) tiles.add(view);
        }
        return tiles;
    }

    private static List<String> tileNames(SpringActivity hub) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles(hub)) names.add(text(tile, R.id.tvName));
        return names;
    }

    private static String text(Object root, int id) {
        // The root may be an Activity or a View; anything else fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private int indexOfLanguage(String code) {
        // loadLanguages fills the static SearchActivity.languages list read below; a code not in
        // it throws AssertionError.
        SearchActivity.loadLanguages(app);
        for (int i = 0; i < SearchActivity.languages.size(); i++) {
            if (SearchActivity.languages.get(i).code.equals(code)) return i;
        }
        throw new AssertionError(code);
    }

    private static void chooseInDialog(int row) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the row in the latest dialog, then presses OK, which reads the checked row;
        // idling runs the search that follows.
        dialog.getListView().setItemChecked(row, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ChannelPreviewFragment preview(NewDetailActivity page) {
        // The preview page is looked up among the support manager's fragments, not through the
        // pager adapter.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChannelPreviewFragment) return (ChannelPreviewFragment) f;
        }
        throw new AssertionError("no preview page");
    }

    /** Episodes stored for the subscribed channel with this feed URL. */
    private int episodes(String feedUrl) {
        PodcastDatabase db = new PodcastDatabase(app);
        try {
            Channel channel = db.getChannelByUrl(feedUrl);
            assertNotNull("channel " + feedUrl, channel);
            // Fails when the channel is not stored; up to 1000 items are read, enough to count
            // them all, and the database is closed even when the assertion throws.
            return db.getItems(channel.id, 1000, -1).size();
        } finally {
            db.close();
        }
    }

    private void goOffline() {
        // A null active network makes the screens' connectivity checks report offline for the rest
        // of the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
