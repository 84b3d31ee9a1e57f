/*
 * Robolectric tests for playback through BGService, started from the app's real entry points:
 * episode menu, channel and update fragments, notification broadcasts, media keys and the
 * sleep-timer alarm. Each source is registered with ShadowMediaPlayer as five seconds long, so
 * track end, positions and auto-hide timers are driven by advancing the main looper's clock with
 * idle. State is read from BGService's static fields, the shadow of its player and its foreground
 * notification. setUp clears static holders and creates the service. tearDown stops the timer,
 * releases the player, resets BGService statics, destroys every screen opened through open and
 * deletes files made by download, so new screens and files must go through those helpers.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import info.selmevia.media.Player;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private static final String FEED = "http://feeds.podcast.example:8081/feed/byte-sized.xml";
    private Application app;
    private BGService service;
    /**
     * Every screen opened through open lands here so tearDown can take it down; a test that
     * destroys one itself removes it first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Downloaded copies to delete after the test; download adds to it.
     */
    private final List<File> files = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The feed is fetched over the network path, so StubServer.ensureStarted runs before any
        // FeedUpdater.
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // static holders keep the context and prefs of an earlier test's application
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPrefs.class, "appContext", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "alarmManager", null);
        // Mode 0 is the starting point the repeat test counts from: each toggle is expected to
        // give 1, 2, then 3.
        AppPrefs.playListModeIndex = 0;
        // Resume on is what lets the resume test expect a half-played episode to pick up where it
        // stopped.
        AppPrefs.resumeLastPosition = true;
        AppPrefs.useEq = false;
        AppPrefs.eqPresetIndex = 0;
        // Off at the start so the sleep-timer test can see it switch on and back off.
        AppPrefs.sleepTimer = false;
        // The created instance is kept because foreground notification checks read its shadow.
        service = Robolectric.buildService(BGService.class).create().get();
    }

    @After
    public void tearDown() {
        // BGService's playback state is static and outlives the test; clearing it keeps the next
        // test from inheriting a player, URL or equalizer.
        BGService.stopProgressTimer();
        BGService.releaseExoPlayer();
        BGService.currentItem = null;
        BGService.currentUrl = "";
        BGService.equalizer = null;
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        for (File f : files) f.delete();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Subscribes to the stand-in feed through FeedUpdater; items newest first (episode 3, 2, 1), each 5 s. */
    private List<PodcastTimeFormatter> subscribe() {
        // After the refresh, items are read back from storage rather than taken from the updater,
        // in the order loadItems returns.
        new FeedUpdater(FEED, app).refreshFeed(10);
        List<PodcastTimeFormatter> items = FeedUpdater.loadItems(app, FEED);
        // Every enclosure URL is registered, or the shadow player would have no duration to play.
        for (PodcastTimeFormatter item : items) media(item.item.itemUrl);
        return items;
    }

    /** Puts a downloaded copy of the item where the app looks for it; returns its path. */
    private String download(PodcastTimeFormatter item) throws Exception {
        String path = AppUtils.getLocalFileName(item.item.itemUrl);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The shadow player takes its length from the registered MediaInfo, so these 64 bytes
            // only make the file exist where the app looks.
            out.write(new byte[64]);
        }
        files.add(new File(path));
        media(path);
        return path;
    }

    /** Registers a path or URL with the shadow player: 5 s long, prepared at once. */
    private static void media(String source) {
        // MediaInfo(5000, 0) is a 5000 ms track with no preparation delay, so prepare completes at
        // once and the track ends after 5 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new MediaInfo(5000, 0));
    }

    private static ShadowMediaPlayer player() {
        // Shadow of the MediaPlayer inside BGService.exoPlayer; calling it after the player is
        // released throws, since exoPlayer is then null.
        return shadowOf(BGService.exoPlayer.getPlayer());
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward and runs the tasks due in that time; this is how
        // the shadow player progresses and reaches completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Main screen with the first item playing (UpdateFragment's play path). */
    private MainActivity playFirst(List<PodcastTimeFormatter> items) {
        MainActivity main = open(MainActivity.class, null);
        // Called with a null third argument, as the update tab's play path allows.
        UpdateFragment.playItem(main, items.get(0), null);
        ShadowLooper.idleMainLooper();
        assertTrue(BGService.isPlaying());
        return main;
    }

    /** The progress timer reports from its own thread about once a second; waits for its report to reach the mini player. */
    private static String reportedDuration(MainActivity main) throws InterruptedException {
        TextView view = (TextView) main.findViewById(R.id.bottomPlayerLayout).findViewById(R.id.tvDuration);
        // Up to 30 rounds of 100 ms for the progress thread's report to land; the last text is
        // returned so a failed assert shows what was displayed.
        for (int i = 0; i < 30 && !"00:05".contentEquals(view.getText()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return view.getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Episode menu "play" streams the enclosure URL: ready, playing, foreground notification, mini player. */
    @Test
    public void episodeMenuPlayStreamsFromServer() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        PodcastTimeFormatter episode = subscribe().get(0);
        // The episode streams from its enclosure URL, not a local path.
        assertTrue(episode.item.itemUrl.startsWith("http://media.podcast.example:8081/media/byte-sized/"));

        // The menu listener must report the play item as handled.
        assertTrue(new EpisodeMenuListener(episode, main, null).onMenuItemClick(new RoboMenuItem(R.id.action_play)));
        ShadowLooper.idleMainLooper();

        assertEquals(DataSource.toDataSource(episode.item.itemUrl), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        // Ready is the last player state BGService recorded, so preparation finished before
        // playback began.
        assertEquals(Player.STATE_READY, BGService.lastPlaybackState); // last state ServicePlayerStateListener saw
        assertTrue(BGService.isPlaying());
        assertFalse(BGService.isLocalFile);
        // Playback runs as a foreground service under notification id 1234, titled with the
        // episode.
        assertEquals(1234, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(episode.item.title, shadowOf(service).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
        View miniPlayer = main.findViewById(R.id.bottomPlayerLayout);
        assertEquals(View.VISIBLE, miniPlayer.getVisibility());
        assertEquals("00:05", reportedDuration(main));
        assertEquals(episode.item.title, text(miniPlayer, R.id.tvTitle));
        // The last played item and channel are stored in AppPrefs.
        assertEquals(episode.item.itemUrl, AppPrefs.getInstance(app).getLastPlayItemUrl());
        assertEquals(FEED, AppPrefs.getInstance(app).getLastPlayChannelFeedUrl());
    }

    /** The channel screen plays a downloaded episode from its local file. */
    @Test
    public void channelItemPlaysDownloadedFile() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // The second item is downloaded so the local-file branch is taken instead of the stream.
        PodcastTimeFormatter episode = subscribe().get(1);
        String path = download(episode);

        ChannelFragment.handleItemClick(main, episode, null);
        ShadowLooper.idleMainLooper();

        assertEquals(DataSource.toDataSource(path), player().getDataSource());
        assertTrue(BGService.isLocalFile);
        assertTrue(BGService.isPlaying());
        assertEquals(1234, shadowOf(service).getLastForegroundNotificationId());
        View miniPlayer = main.findViewById(R.id.bottomPlayerLayout);
        // The file-size field is visible only in the local-file case checked here.
        assertEquals(View.VISIBLE, miniPlayer.findViewById(R.id.tvFileSize).getVisibility());
        assertEquals("00:05", reportedDuration(main));
    }

    /** The mini player button pauses and resumes where it stopped. */
    @Test
    public void miniPlayerButtonPausesAndResumes() {
        MainActivity main = playFirst(subscribe());
        // One second of play before pausing; the second idle below happens while paused and must
        // not move the position.
        idle(1000);
        View button = main.findViewById(R.id.bottomPlayerLayout).findViewById(R.id.btnPlayPause);

        button.performClick();
        assertFalse(BGService.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        idle(1000);
        button.performClick();
        assertTrue(BGService.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        long position = BGService.getPosition();
        // 1000 to 1500 ms: the second before the pause counts, the paused second does not.
        assertTrue("position " + position, position >= 1000 && position < 1500);
    }

    /** The large player's seek bar seeks to the percentage and saves the position on the item;
     *  leaving and coming back runs a new progress thread, and the screen's threads end with it. */
    @Test
    public void largePlayerSeekBarSeeks() throws Exception {
        List<PodcastTimeFormatter> items = subscribe();
        MainActivity main = playFirst(items);
        // Tapping the mini player's image opens the large player; its intent is read from the
        // application's queue.
        main.findViewById(R.id.bottomPlayerLayout).findViewById(R.id.ivImage).performClick();
        Intent large = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), large.getComponent().getClassName());
        AudioPlayerActivity activity = open(AudioPlayerActivity.class, large);
        // This screen is taken out of the list because the test destroys it itself and tearDown
        // must not do it again.
        ActivityController<?> screen = controllers.remove(controllers.size() - 1);
        Thread first = ReflectionHelpers.getField(activity, "progressThread");
        // Pause followed by resume must replace progressThread; the old thread has to finish
        // within 3 s of the join.
        screen.pause().resume();
        Thread second = ReflectionHelpers.getField(activity, "progressThread");
        assertTrue(second.isAlive());
        first.join(3000);
        assertFalse(first.isAlive());
        screen.pause().stop().destroy();
        // Destroying the screen must also end the current progress thread.
        second.join(3000);
        assertFalse(second.isAlive());

        activity = open(AudioPlayerActivity.class, large);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbarProgress);

        // 50 percent of a 5000 ms track is 2500 ms; the seek is applied when tracking stops, and
        // up to 500 ms of slack is allowed for play after it.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
        activity.finish();

        long position = BGService.getPosition();
        assertTrue("position " + position, position >= 2500 && position < 3000);
        assertTrue(BGService.isPlaying());
    }

    /** Notification buttons reach HandlePlayerBroadcast: pp pauses, nn plays another playlist entry, ss stops. */
    @Test
    public void notificationButtonsDriveService() {
        List<PodcastTimeFormatter> items = subscribe();
        // Both entries are added with mode 0; "nn" must then switch to the second one.
        PlaylistHelper.addItemToPlaylist(app, items.get(0), 0);
        PlaylistHelper.addItemToPlaylist(app, items.get(1), 0);
        MainActivity main = playFirst(items);

        app.sendBroadcast(new Intent(app, HandlePlayerBroadcast.class).putExtra("mode", "pp"));
        ShadowLooper.idleMainLooper();
        assertFalse(BGService.isPlaying());

        app.sendBroadcast(new Intent(app, HandlePlayerBroadcast.class).putExtra("mode", "nn"));
        ShadowLooper.idleMainLooper();
        assertEquals(items.get(1).item.itemUrl, BGService.currentUrl);
        assertTrue(BGService.isPlaying());

        app.sendBroadcast(new Intent(app, HandlePlayerBroadcast.class).putExtra("mode", "ss"));
        ShadowLooper.idleMainLooper();
        // "ss" releases the player entirely: exoPlayer null, empty URL and the mini player gone.
        assertNull(BGService.exoPlayer);
        assertEquals("", BGService.currentUrl);
        assertEquals(View.GONE, main.findViewById(R.id.bottomPlayerLayout).getVisibility());
    }

    /** Media buttons: pause key pauses, play/pause key resumes, next key plays the next entry. */
    @Test
    public void mediaButtonsDriveService() {
        List<PodcastTimeFormatter> items = subscribe();
        PlaylistHelper.addItemToPlaylist(app, items.get(0), 0);
        PlaylistHelper.addItemToPlaylist(app, items.get(1), 0);
        playFirst(items);

        // Pause key pauses; the play/pause key then toggles back to playing.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(BGService.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(BGService.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(items.get(1).item.itemUrl, BGService.currentUrl);
        assertTrue(BGService.isPlaying());
    }

    private void mediaKey(int code) {
        // A media-button broadcast carrying a key-down event for the given code, delivered before
        // the idle below.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        ShadowLooper.idleMainLooper();
    }

    /** Unplugging the headset pauses through the receiver BGService registers. */
    @Test
    public void headsetUnplugPauses() {
        playFirst(subscribe());
        // A headset-plug broadcast with state 0 means the headset was unplugged.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertFalse(BGService.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
    }

    /** At the end of a track the next playlist entry plays; after the last, the list starts again. */
    @Test
    public void endOfTrackPlaysNextPlaylistEntry() {
        List<PodcastTimeFormatter> items = subscribe();
        // The playlist holds all three items in the order loadItems gave them.
        for (PodcastTimeFormatter item : items) PlaylistHelper.addItemToPlaylist(app, item, 0);
        MainActivity main = open(MainActivity.class, null);
        // Playback starts at the second entry so that two track ends first reach the third and
        // then wrap to the first.
        UpdateFragment.playItem(main, items.get(1), null);
        ShadowLooper.idleMainLooper();

        idle(5000);
        assertEquals(items.get(2).item.itemUrl, BGService.currentUrl);
        assertTrue(BGService.isPlaying());
        idle(5000);
        assertEquals(items.get(0).item.itemUrl, BGService.currentUrl);
        assertTrue(BGService.isPlaying());
    }

    /** With resume on, an episode played to its end plays again from its start; a half-played one resumes. */
    @Test
    public void resumeRestartsFinishedEpisodeAndResumesHalfPlayedOne() {
        List<PodcastTimeFormatter> items = subscribe();
        for (PodcastTimeFormatter item : items) PlaylistHelper.addItemToPlaylist(app, item, 0);
        MainActivity main = playFirst(items);
        // Two seconds into the first item before switching, which saves 2000 ms as its resume
        // point.
        idle(2000);
        UpdateFragment.playItem(main, items.get(1), null);
        // The second item runs its full 5 s and the next entry starts, leaving it marked finished.
        idle(5000);
        assertEquals(items.get(2).item.itemUrl, BGService.currentUrl);
        UpdateFragment.playItem(main, items.get(1), null);
        idle(1000);
        assertEquals(items.get(1).item.itemUrl, BGService.currentUrl);
        // Replaying a finished episode starts near zero, not at its end.
        assertTrue("position " + BGService.getPosition(), BGService.getPosition() < 1500);
        UpdateFragment.playItem(main, items.get(0), null);
        ShadowLooper.idleMainLooper();
        // The first item resumes at the 2000 ms saved earlier, or later.
        assertTrue("position " + BGService.getPosition(), BGService.getPosition() >= 2000);
    }

    /** Repeat track restarts the track, repeat off stops after the last entry, shuffle streams an entry
     *  online and plays a downloaded one. */
    @Test
    public void repeatModesAtEndOfTrack() throws Exception {
        List<PodcastTimeFormatter> items = subscribe();
        for (PodcastTimeFormatter item : items) PlaylistHelper.addItemToPlaylist(app, item, 0);
        MainActivity main = playFirst(items);

        // Mode 1 is repeat track: after 5 s the same URL is playing again from near its start.
        BGService.toggleRepeatMode(main);
        assertEquals(1, AppPrefs.playListModeIndex);
        idle(5000);
        assertEquals(items.get(0).item.itemUrl, BGService.currentUrl);
        assertTrue(BGService.isPlaying());
        assertTrue(BGService.getPosition() < 1000);
        assertEquals(app.getString(R.string.play_mode_repeat_track), ShadowToast.getTextOfLatestToast());

        // Mode 2 is repeat off. Starting the last entry, the loop allows up to ten seconds for the
        // track to end and the player to be released.
        BGService.toggleRepeatMode(main);
        assertEquals(2, AppPrefs.playListModeIndex);
        UpdateFragment.playItem(main, items.get(2), null);
        for (int i = 0; i < 20 && BGService.exoPlayer != null; i++) idle(500);
        assertNull(BGService.exoPlayer);
        assertEquals(app.getString(R.string.end_of_playlist), ShadowToast.getTextOfLatestToast());

        // Mode 3 is shuffle: first with nothing downloaded, then with all three downloaded, where
        // the picked entry must play from one of the local paths.
        BGService.toggleRepeatMode(main);
        assertEquals(3, AppPrefs.playListModeIndex);
        UpdateFragment.playItem(main, items.get(0), null);
        idle(5000);
        assertTrue(BGService.isPlaying());
        List<String> paths = new ArrayList<>();
        for (PodcastTimeFormatter item : items) paths.add(download(item));
        UpdateFragment.playItem(main, items.get(0), null);
        idle(5000);
        assertTrue(BGService.isPlaying());
        assertTrue(paths.contains(BGService.currentUrl));
    }

    /** A video episode opens VideoPlayerActivity, which plays through BGService's player and shows/hides its controls. */
    @Test
    public void videoEpisodeOpensVideoPlayer() {
        MainActivity main = open(MainActivity.class, null);
        PodcastTimeFormatter video = subscribe().get(0);
        // Changing the extension and itemType to video makes playItem open the video screen
        // instead of the audio path; the new URL is registered too.
        video.item.itemUrl = video.item.itemUrl.replace(".wav", ".mp4");
        video.item.itemType = "video/mp4";
        media(video.item.itemUrl);

        UpdateFragment.playItem(main, video, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.item.itemUrl, intent.getDataString());
        assertEquals(3, intent.getIntExtra("content_type", -1));
        assertEquals(video.item.title, intent.getStringExtra("title"));
        assertNotNull(intent.getStringExtra("content_id"));

        VideoPlayerActivity activity = open(VideoPlayerActivity.class, intent);
        ShadowLooper.idleMainLooper();
        // The video screen plays through the service's own player rather than creating one.
        assertSame(BGService.exoPlayer, activity.player);
        assertTrue(BGService.isPlaying());
        assertEquals(video.item.title, text(activity.findViewById(R.id.root), R.id.tvTitle));
        checkControlsShowAndHide(activity);
    }

    private static void checkControlsShowAndHide(BaseVideoActivity activity) {
        // Gaining window focus shows the controls; after 3 s of looper time both bars are hidden,
        // and a touch on the root brings them back.
        activity.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, activity.controlsTop.getVisibility());
        idle(3000);
        assertEquals(View.GONE, activity.controlsTop.getVisibility());
        assertEquals(View.GONE, activity.controlsBottom.getVisibility());
        View root = activity.findViewById(R.id.root);
        // A bare ACTION_DOWN at (10, 10) with zero times is enough to bring the controls back.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, activity.controlsTop.getVisibility());
    }

    /** The detail screen's video preview plays the intent's media on a player of its own. */
    @Test
    public void videoPreviewPlaysOwnPlayer() {
        String url = "http://media.podcast.example:8081/media/byte-sized/1.mp4";
        media(url);
        Intent intent = new Intent(app, VideoPlayerPreviewActivity.class).setData(Uri.parse(url))
                .putExtra("content_id", "exo_player_sample").putExtra("content_type", 3).putExtra("title", "Preview");
        ActivityController<VideoPlayerPreviewActivity> c = Robolectric.buildActivity(VideoPlayerPreviewActivity.class, intent).setup();
        VideoPlayerPreviewActivity activity = c.get();
        ShadowLooper.idleMainLooper();

        // The preview uses a player of its own and leaves BGService without one.
        assertNull(BGService.exoPlayer);
        assertEquals(DataSource.toDataSource(url), shadowOf(activity.player.getPlayer()).getDataSource());
        assertTrue(activity.player.getPlayerControl().isPlaying());
        checkControlsShowAndHide(activity);
        c.pause();
        // Pausing the preview screen releases and clears its player.
        assertNull(activity.player);
    }

    /** Menu sleep timer -> dialog -> set arms the alarm for SleepTimerReceiver; when it fires playback pauses. */
    @Test
    public void sleepTimerPausesPlayback() {
        MainActivity main = playFirst(subscribe());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_sleep_timer));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming without touching the dialog takes its default of 15 minutes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(AppPrefs.sleepTimer);
        assertEquals(15, AppPrefs.sleepTimerMinute);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The alarm is found by the component its PendingIntent targets, SleepTimerReceiver,
        // rather than by position among the scheduled alarms.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(a.operation).getSavedIntent();
            if (target.getComponent() != null && SleepTimerReceiver.class.getName().equals(target.getComponent().getClassName())) alarm = a;
        }
        assertNotNull(alarm);
        // Trigger time is the saved set time plus 15 × 60000 = 900000 ms.
        assertEquals(AppPrefs.sleepTimerLastSetTime + 15 * 60000L, alarm.triggerAtTime);

        // Firing the alarm runs the receiver, which must pause playback, show the toast and clear
        // the timer flag.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertFalse(BGService.isPlaying());
        assertEquals(app.getString(R.string.sleep_timer_trigger), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.sleepTimer);
    }

    /** The equalizer screen attaches to the player's session; switch and surround save prefs and apply
     *  (the shadow equalizer has no presets and a zero band range, so preset and band sliders are not exercised). */
    @Test
    public void equalizerAppliesAndSaves() {
        MainActivity main = playFirst(subscribe());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_equalizer));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        EqualizerActivity eq = open(EqualizerActivity.class, intent);
        // The equalizer screen attaches to the audio session of the player currently playing.
        assertEquals(BGService.exoPlayer.getPlayer().getAudioSessionId(), Player.audioSessionId);
        assertNotNull(BGService.equalizer);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // The enable switch lives in the action bar's custom view; a click must both store
        // sp_use_eq and enable the equalizer.
        eq.getSupportActionBar().getCustomView().findViewById(R.id.switchEq).performClick();
        assertTrue(prefs.getBoolean("sp_use_eq", false));
        assertTrue(BGService.equalizer.getEnabled());

        ((Spinner) eq.findViewById(R.id.spinnerSurround)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, prefs.getInt("sp_surround_index", -1));
        // Spinner position 2 is both stored and applied as the reverb preset, which is switched
        // on.
        assertEquals(2, BGService.presetReverb.getPreset());
        assertTrue(BGService.presetReverb.getEnabled());
    }
}
