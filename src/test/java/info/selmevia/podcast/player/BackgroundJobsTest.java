/*
 * Runs download, delete, export and import, settings, alarm and periodic-task flows end to end
 * against feeds served by StubServer and a real PodcastDatabase. setUp clears the static state
 * those flows share: the AppPrefs singleton and its fields, BGService's player and current URL,
 * and the main activity reference. It also runs AsyncTasks inline, so results exist as soon as a
 * menu call returns. Each test first sets the active network type, subscribes a feed through
 * subscribe, and drives the app through episode or main menu items, dialogs and the services that
 * alarms start.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private Application app;
    private PodcastDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drops the AppPrefs singleton so each test builds a fresh one from the current
        // preferences.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        resetPrefs();
        // Clears any main activity left over from an earlier test.
        Appi.setMainActivity(null);
        BGService.releaseExoPlayer();
        // Clears the URL of any earlier playback, so no test starts with a current track.
        BGService.currentUrl = "";
        // BGService is created before each test, so its onCreate has already run when a flow
        // reaches it.
        Robolectric.buildService(BGService.class).create();
        // AsyncTasks run on the calling thread, so a feed refresh or download has finished when
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StubServer.ensureStarted();
        db = new PodcastDatabase(app);
    }

    @After
    public void tearDown() {
        resetPrefs();
        db.close();
        // Stops the progress timer, so playback started by a test does not keep running into the
        // next one.
        BGService.stopProgressTimer();
        BGService.releaseExoPlayer();
        // Passing null restores Robolectric's default AsyncTask executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** AppPrefs keeps its fields across tests; loadSettings falls back to them. */
    private static void resetPrefs() {
        // These match the preference defaults that the tests assume: Wi-Fi required, auto-off
        // disabled, and every auto-delete index at 0.
        AppPrefs.downloadRequireWifi = true;
        AppPrefs.autoOffAlarm = false;
        AppPrefs.autoDeleteWhenIndex = AppPrefs.autoDeleteOutdatedIndex = AppPrefs.autoDeleteFinishedIndex = 0;
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type, with subtype 0, becomes the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String feedUrl(String id) {
        return "http://feeds.podcast.example:8081/feed/" + id + ".xml";
    }

    /** Subscribes a stand-in feed the way RssUpdateTask does and returns its stored episodes. */
    private List<PodcastTimeFormatter> subscribe(String id) {
        // Stores the channel and its items; loadItems then reads the stored episodes back for that
        // feed URL.
        new FeedUpdater(feedUrl(id), app).refreshFeed(20);
        return FeedUpdater.loadItems(app, feedUrl(id));
    }

    private boolean menu(PodcastTimeFormatter episode, int id) {
        // A throwaway ListView is enough for the listener; the looper is idled so work the menu
        // action posts has run before the test asserts.
        boolean handled = new EpisodeMenuListener(episode, app, new ListView(app)).onMenuItemClick(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private File localFile(PodcastTimeFormatter episode) {
        // The path the app derives for the episode's media URL, with the same rule AppUtilsTest
        // checks.
        return new File(AppUtils.getLocalFileName(episode.item.itemUrl));
    }

    private void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> service) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // An implicit Intent has no component and is skipped.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        // Null when no alarm targets that service.
        return null;
    }

    /** Episode menu Download fetches the whole media file over Wi-Fi. */
    @Test
    public void downloadFromEpisodeMenuWritesWholeMediaFile() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        PodcastTimeFormatter episode = subscribe("byte-sized").get(0);
        assertTrue(menu(episode, R.id.action_download));
        long length = new URL(episode.item.itemUrl).openConnection().getContentLengthLong();
        assertTrue(length > 44);
        // The file on disk, the stored download size and isDownloaded all agree with the server's
        // Content-Length.
        assertEquals(length, localFile(episode).length());
        assertEquals(length, db.getDownloadByUrl(episode.item.itemUrl).sizeNum);
        assertTrue(AppUtils.isDownloaded(episode));

        // A media host that refuses the connection ends the job cancelled, not complete
        DownloadTask refused = new DownloadTask();
        // The URL points at port 8089 instead of the server's 8081, and the job writes to a .part
        // path next to the real file.
        refused.execute(new String[] {"1", "http://media.podcast.example:8089/media/byte-sized/1.wav",
                localFile(episode).getPath() + ".part", "refused"});
        ShadowLooper.idleMainLooper();
        assertTrue(refused.isCancelled());
    }

    /** Rule: sp_download_require_wifi (default on) keeps a queued download waiting on a mobile network. */
    @Test
    public void downloadWaitsForWifiUnlessPrefIsOff() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        PodcastTimeFormatter episode = subscribe("kernel-hour").get(0);
        menu(episode, R.id.action_download);
        // The download row is queued but no file is written while only a mobile network is active.
        assertNotNull(db.getDownloadByUrl(episode.item.itemUrl));
        assertFalse(localFile(episode).exists());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sp_download_require_wifi", false).commit();
        // loadSettings rereads the changed preference into AppPrefs before the queue is dispatched
        // again.
        AppPrefs.getInstance(app).loadSettings();
        BGService.dispatchDownloads(app);
        ShadowLooper.idleMainLooper();
        assertTrue(AppUtils.isDownloaded(episode));
    }

    /** Episode menu Delete removes the downloaded file and its download row. */
    @Test
    public void deleteFromEpisodeMenuRemovesFileAndRow() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        PodcastTimeFormatter episode = subscribe("garden-talk").get(0);
        menu(episode, R.id.action_download);
        assertTrue(localFile(episode).exists());
        // Delete reports the click as handled.
        assertTrue(menu(episode, R.id.action_delete));
        assertFalse(localFile(episode).exists());
        assertNull(db.getDownloadByUrl(episode.item.itemUrl));
    }

    /** Main menu "clear all downloads" empties the download table and the download folder. */
    @Test
    public void clearAllDownloadsFromMainMenu() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        List<PodcastTimeFormatter> episodes = subscribe("night-news");
        menu(episodes.get(0), R.id.action_download);
        menu(episodes.get(1), R.id.action_download);
        // One row per downloaded episode.
        assertEquals(2, db.getAllDownloads().size());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_all_download));
        assertTrue(db.getAllDownloads().isEmpty());
        assertFalse(localFile(episodes.get(0)).exists());
        assertFalse(localFile(episodes.get(1)).exists());
    }

    /** Menu export writes the database to the export folder; import (after a change) restores it. */
    @Test
    public void exportThenImportDatabaseFromMainMenu() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        subscribe("market-minute");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // Export and import each ask for confirmation, and the positive button runs them.
        clickPositive();
        assertTrue(new File(AppUtils.getExportDir(), "podcast").length() > 0);
        // The channel table is emptied, so only the import can bring the feed back.
        db.getWritableDatabase().delete("channel", null, null);
        assertTrue(db.getChannels().isEmpty());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_import));
        clickPositive();
        assertEquals(feedUrl("market-minute"), db.getChannels().get(0).url);
    }

    /** The settings screen shows pref_main; a changed preference makes it finish with RESULT_OK. */
    @Test
    public void settingsChangeReturnsOk() {
        AppPreferenceActivity activity = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        CheckBoxPreference wifi = (CheckBoxPreference) fragment.findPreference("sp_download_require_wifi");
        assertTrue(wifi.isChecked());
        wifi.setChecked(false);
        // The result code is read after finish, when the screen sets it.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sp_download_require_wifi", true));
    }

    /** Saving an auto-off time arms an alarm for AutoOffAlarmService, which pauses a playing episode;
     *  an auto-on dialog that the system recreates still edits the auto-on time. */
    @Test
    public void autoOffAlarmPausesPlayback() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        PodcastTimeFormatter episode = subscribe("laugh-track").get(0);
        ActivityController<AppPreferenceActivity> screen = Robolectric.buildActivity(AppPreferenceActivity.class).setup();
        // The first part recreates the screen while the auto-on dialog is open, and checks that
        // the restored fragment, found by its tag, still edits the auto-on hour.
        screen.get().showReminderOnDialog();
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("reminder_on_dialog"));
        assertEquals(AppPrefs.onHourValue, ReminderTimeDialog.calendar.get(Calendar.HOUR_OF_DAY));
        // This screen is torn down before a second settings screen is built.
        screen.pause().stop().destroy();

        AppPreferenceActivity settings = Robolectric.buildActivity(AppPreferenceActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content);
        ((CheckBoxPreference) fragment.findPreference("sp_auto_off_alarm")).setChecked(true);
        settings.showReminderOffDialog();
        ShadowLooper.idleMainLooper();
        // The dialog reads its time from the static calendar, so setting 22:15 there and
        // confirming stores that time.
        ReminderTimeDialog.calendar.set(Calendar.HOUR_OF_DAY, 22);
        ReminderTimeDialog.calendar.set(Calendar.MINUTE, 15);
        clickPositive();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(AutoOffAlarmService.class);
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));

        // Every MediaPlayer reports a duration of 5000 ms, so the episode can be prepared and
        // played without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        UpdateFragment.playItem(app, episode, null);
        ShadowLooper.idleMainLooper();
        assertTrue(BGService.isPlaying());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's saved Intent is handed straight to the service's handler, as the system
        // would deliver it.
        Robolectric.buildService(AutoOffAlarmService.class, fired).create().get().onHandleIntent(fired);
        assertFalse(BGService.isPlaying());
    }

    /** The daily delete alarm runs DeleteJobAlarmService, which drops outdated and finished playlist items. */
    @Test
    public void scheduledDeleteJobRemovesOutdatedAndFinishedItems() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        List<PodcastTimeFormatter> episodes = subscribe("story-time");
        for (int i = 0; i < 3; i++) {
            menu(episodes.get(i), R.id.action_add_to_playlist);
        }
        // Item 1 is marked as read and item 2 gets a createDate long in the past, while item 0
        // stays unread and recent.
        PlaylistHelper.setReadStatus(episodes.get(1).item.id, app, true);
        ContentValues old = new ContentValues();
        old.put("createDate", "2000-01-01 00:00:00");
        db.getWritableDatabase().update("playlist", old, "itemUrl=?", new String[] {episodes.get(2).item.itemUrl});
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("sp_auto_delete_when_index", 1)
                .putInt("sp_auto_delete_outdated_index", 1).putInt("sp_auto_delete_finished_index", 1).commit();
        AppPrefs.getInstance(app).loadSettings();
        // A start command to BGService is what schedules the daily delete alarm.
        Robolectric.buildService(BGService.class, new Intent()).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(DeleteJobAlarmService.class);
        assertNotNull(alarm);

        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        // Firing removes the alarm, since it is not a repeating one.
        assertNull(alarmFor(DeleteJobAlarmService.class));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(DeleteJobAlarmService.class, fired).create().get().onHandleIntent(fired);
        List<Episode> left = db.getPlaylists();
        // Only the unread, recent item 0 is left.
        assertEquals(1, left.size());
        assertEquals(episodes.get(0).item.itemUrl, left.get(0).itemUrl);
        // The delete service schedules its next run.
        assertNotNull(alarmFor(DeleteJobAlarmService.class));
    }

    /** The periodic GCM task starts DownloadJobGCMService, which reloads the feeds and downloads a channel's new episodes. */
    @Test
    public void periodicTaskReloadsFeedsAndDownloadsNewEpisodes() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        subscribe("pitch-side");
        ContentValues stale = new ContentValues();
        stale.put("tag", "");
        stale.put("xml", AppUtils.buildOrderBy(0, 0, 0, 1, 0)); // channel setting: download new episodes
        db.getWritableDatabase().update("channel", stale, null, null);
        // With the items deleted and the tag cleared, only a fresh fetch by the periodic job can
        // refill the channel.
        db.getWritableDatabase().delete("item", null, null);
        assertTrue(FeedUpdater.loadItems(app, feedUrl("pitch-side")).isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(DownloadJobGCMService.class);
        assertNotNull(alarm);
        // The task repeats every 3600 × 1000 = 3,600,000 ms, one hour.
        assertEquals(3600 * 1000L, alarm.interval);

        // The feed reload runs off the main thread, so the test polls for up to 100 × 100 ms = 10
        // s.
        Robolectric.buildService(DownloadJobGCMService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        for (int i = 0; i < 100 && FeedUpdater.loadItems(app, feedUrl("pitch-side")).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The feed's three episodes are stored again.
        assertEquals(3, FeedUpdater.loadItems(app, feedUrl("pitch-side")).size());
        PodcastTimeFormatter episode = FeedUpdater.loadItems(app, feedUrl("pitch-side")).get(0);
        long length = new URL(episode.item.itemUrl).openConnection().getContentLengthLong();
        // the last feed's result reaches the main looper, which then starts the queued downloads
        for (int i = 0; i < 100 && localFile(episode).length() != length; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(length, localFile(episode).length());
    }

    /** A playlist row added from the episode menu reads back with each value under its own name. */
    @Test
    public void playlistRowReadsBackUnderRightNames() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        PodcastTimeFormatter episode = subscribe("vinyl-hours").get(0);
        EpisodeItem item = episode.item;
        assertTrue(menu(episode, R.id.action_add_to_playlist));
        // The first playlist row belongs to the episode just added.
        Episode row = db.getPlaylists().get(0);
        assertEquals(item.title, row.title);
        assertEquals(item.subtitle, row.subtitle);
        assertEquals(item.summary, row.summary);
        assertEquals(item.author, row.author);
        assertEquals(item.duration, row.duration);
        assertEquals(item.pubDate, row.pubDate);
        assertEquals(item.pubDateNum, row.pubDateNum);
        assertEquals(item.id, row.itemIdfk);
        assertEquals(item.channelIdfk, row.channelIdfk);
        assertEquals(item.itemUrl, row.itemUrl);
        assertEquals(item.itemType, row.itemType);
        assertEquals(item.guid, row.guid);
        assertEquals(feedUrl("vinyl-hours"), row.feedUrl);
        // localfile holds the path derived from the item URL, even though nothing has been
        // downloaded.
        assertEquals(AppUtils.getLocalFileName(item.itemUrl), row.localfile);
        // A new playlist row starts at play position 0.
        assertEquals(0, row.playPositionNum);
        assertNotNull(row.createDate);
    }
}
