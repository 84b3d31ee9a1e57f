/*
 * Runs the app's background service and keeps, in static fields, the playback state that
 * activities, receivers and notifications share: the engine, the current episode and channel art.
 * onCreate registers call, headset, screen and media-button listeners, and schedules the hourly
 * feed-and-download task and the auto-off and delete alarms. An episode plays in this order: fill
 * the current-item fields, choose file or stream, let chooseMediaType set playUri and mediaType,
 * then run prepareExoPlayer, apply effects, post the notification and start the progress timer.
 * Download rows are mirrored into downloadQueue and run as DownloadTask instances. Most static
 * methods rely on appContext, which onCreate sets.
 */
package info.selmevia.podcast.player;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import info.selmevia.media.Player;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Almost all state is static, so receivers, activities and the static play methods share one
 * player and one set of current-item fields without binding to the service. The instance fields
 * only hold the receivers and the listener that onCreate registers and onDestroy removes.
 * appContext is set in onCreate, and many static methods fall back on it, so they assume a service
 * instance has already been created.
 */
public class BGService extends Service {

    /**
     * This is the MediaPlayer in use while useExoPlayer is false. playAudioMediaPlayer copies it
     * from mediaPlayerHolder once the holder has one. applyEqualizer and applyReverb read its
     * audio session id from this field.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Holds the item whose fields fill the current title, URL and subtitle. Saved positions are
     * keyed by its item URL. stopPlayback sets it back to null, and the position-saving methods
     * return early while it is null.
     */
    public static PodcastTimeFormatter currentItem;
    public static String subtitle;
    public static Equalizer equalizer;
    /**
     * The main playback engine. releaseExoPlayer saves the position, pauses, releases this player
     * and sets the field to null, so most methods treat a null here as "nothing loaded".
     */
    public static Player exoPlayer;
    /**
     * This class pauses this player, seeks it and saves its position, but never assigns it. Its
     * position is stored under currentItem's URL, the same key the main player uses.
     */
    public static Player secondaryPlayer;
    private static Toast toast;
    private static AudioManager audioManager;
    private static ComponentName mediaButtonReceiver;
    /**
     * playUri, contentId and mediaType are the inputs prepareExoPlayer passes to
     * MediaSourceFactory. chooseMediaType sets them for episodes and togglePlayPause sets them for
     * a radio station, so one of those two must run before a new player is prepared.
     */
    private static Uri playUri;
    private static String contentId;
    private static AudioCapabilitiesReceiver capabilitiesReceiver;
    static AudioCapabilities audioCapabilities;
    private static NotificationManager notificationManager;
    /**
     * A Runnable on its own thread, started by startProgressTimer. stopProgressTimer stops it and
     * drops the reference, so at most one timer is referenced here.
     */
    static ProgressTimer progressTimer;
    private static NotificationCompat.Builder downloadNotification;
    private static NotificationCompat.Builder playerNotification;
    private static RemoteViews radioRemoteViews;
    private static NotificationCompat.Builder radioNotification;
    /**
     * The last player notification that showPlayerNotification built. playAudioExo passes it to
     * startForeground, and stopForegroundNotification leaves the foreground only when this is
     * non-null.
     */
    private static Notification builtNotification;
    public static Hashtable<String, Integer> categoryIds;
    public static Bitmap channelBitmap;
    public static PresetReverb presetReverb;
    public static boolean isPaused;
    public static boolean isRunning;
    public static boolean isActivityVisible;
    /**
     * Pixel sizes used before onCreate runs. onCreate replaces them with AppUtils.dpToPx results
     * for 32 and 56.
     */
    public static int smallThumbSize = 96;
    public static int thumbSize = 168;
    public static boolean reloadBlocked = false;
    public static boolean serviceStarted = false;
    /**
     * Position and duration in milliseconds, refreshed from whichever engine is active.
     * showPlayerNotification turns them into the progress percent and the time labels.
     */
    public static long currentPosition = 0;
    public static long duration = 0;
    /**
     * Buffered share of the stream, from 0 to 100, shown as the notification's secondary progress.
     * It stays 0 while the item plays from a local file.
     */
    public static int secondaryProgress = 0;
    public static String currentTitle = "";
    private static String episodeTitle = "";
    public static String currentUrl = "";
    public static String currentImageUrl = "";
    public static String currentChannelTitle = "";
    public static String currentChannelImageUrl = "";
    public static String currentItemDate = "";
    /**
     * Key of the bitmap held in channelBitmap, either the local image file name or the image URL.
     * loadFeedImage and playAudioExo compare against it to avoid loading the same channel art
     * twice. An empty string means nothing is cached.
     */
    public static String loadedImageUrl = "";
    public static Hashtable<String, Channel> channelCache = new Hashtable<>();
    /**
     * Download rows keyed by URL. Every rebuild replaces the whole table from the database, so
     * rows with a null or empty URL never appear, and two rows with the same URL collapse into the
     * last one read.
     */
    private static Hashtable<String, DownloadItem> downloadQueue = new Hashtable<>();
    private static int mediaType = 4;
    public static boolean skipFlag = false;
    /**
     * Seeded with the time the class was loaded. playNextFromPlaylist draws its shuffle picks from
     * it.
     */
    private static Random random = new Random(System.currentTimeMillis());
    public static boolean useExoPlayer = true;
    /**
     * Counts posted player notifications for the log only. It wraps to 0 instead of overflowing.
     */
    private static long notificationCounter = 0;
    public static Handler handler = new ActivityMessageHandler();
    public static boolean isPlayingFlag;
    public static Context appContext;
    /**
     * Wraps the MediaPlayer for the non-ExoPlayer path. playAudioMediaPlayer stops and replaces it
     * for each new item, and several methods return early when it is null.
     */
    public static SoundPlayer mediaPlayerHolder;
    /**
     * True while the current item plays from a downloaded file. Each play call sets it again, and
     * it drops back to false when the stored download is incomplete. It also changes how
     * playNextFromPlaylist matches the current item and whether buffering progress is shown.
     */
    public static boolean isLocalFile;
    /**
     * Newline-separated names of the downloads finished since the list was last emptied.
     * updateDownloadNotification appends to it and splits it into inbox lines.
     */
    public static String downloadedNames;
    /**
     * Maps a file name to its notification id for downloads that reported 100% without being
     * marked complete. cancelDownloadNotification cancels and removes these entries one per call.
     */
    private static Hashtable<String, Integer> downloadProgress;
    /**
     * togglePlayPause sets this when it starts a radio station, and every episode play call clears
     * it. savePlaybackState uses it to choose the radio notification over the player notification.
     */
    private static boolean isRadioMode;
    private static boolean foregroundStarted;
    static int lastPlaybackState;
    private TelephonyManager telephonyManager;
    private CallStateListener phoneStateListener;
    private IntentFilter headsetFilter;
    private HeadsetIntentReceiver headsetReceiver;
    private IntentFilter screenOnFilter;
    private IntentFilter screenOffFilter;
    private ScreenReceiver screenReceiver;
    /**
     * Read only inside onStartCommand. It is true when the start intent carried "startbyuser" set
     * to true, and false for a restart by the system, which delivers a null intent.
     */
    private boolean startedByUser = false;

    static {
        isPlayingFlag = false;
        appContext = null;
        mediaPlayerHolder = new SoundPlayer("audio_player");
        isLocalFile = false;
        downloadedNames = "";
        downloadProgress = new Hashtable<>();
        isRadioMode = false;
        foregroundStarted = false;
        // -999 is no player state, so any first state differs; prepareExoPlayer resets it to
        // the same value.
        lastPlaybackState = -999;
    }

    // when the played item is the last one of the playlist, run the delete job
    static boolean checkEndOfPlaylist(Context context) {
        // Runs only when the end-of-playlist delete preference is 1 and both an ExoPlayer and a
        // current item exist. The last element of getPlaylists, in whatever order that method
        // returns, is compared with the current item's URL. On a match, runDeleteJob runs with
        // bg_run false, so its deletion part is still skipped when autoDeleteWhenIndex is 0. The
        // method returns true only on that match; an empty playlist returns false.
        if (AppPrefs.autoDeleteReachEndPlIndex == 1 && exoPlayer != null && currentItem != null && currentItem.item != null) {
            String url = currentItem.item.itemUrl;
            PodcastDatabase databaseHelper = new PodcastDatabase(context);
            List<Episode> playlist = databaseHelper.getPlaylists();
            databaseHelper.close();
            if (playlist.size() > 0 && playlist.get(playlist.size() - 1).itemUrl.equals(url)) {
                Log.d(MainActivity.TAG, "Reach End of PL.");
                runDeleteJob(context, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the position in currentPosition as a side effect. With no player, or on any
     * exception, it returns 0 and leaves the cached value unchanged.
     */
    public static long getPosition() {
        try {
            if (exoPlayer != null){
                long position = exoPlayer.getCurrentPosition();
                currentPosition = position;
                return position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Pauses each of the two players that is playing right now. The position is saved before the
     * pause, and the toast appears only when the player reports that it can pause. The
     * "sleep_timer_request_pause" event still goes out for a playing player that cannot pause.
     * Only the main player also asks the UI to refresh. The toast text comes from appContext, so
     * the service must already exist.
     */
    public static void pauseForSleepTimer(Context context){

        if (exoPlayer != null && exoPlayer.getPlayerControl() != null && exoPlayer.getPlayerControl().isPlaying()){
            if (exoPlayer.getPlayerControl().canPause()){
                savePlayerPosition();
                exoPlayer.getPlayerControl().pause();
                Toast.makeText(context, appContext.getString(R.string.sleep_timer_trigger), Toast.LENGTH_LONG).show();
            }
            AppUtils.sendEvent("sleep_timer_request_pause");
            AppUtils.sendEvent("update_player");
        }

        if (secondaryPlayer != null && secondaryPlayer.getPlayerControl() != null && secondaryPlayer.getPlayerControl().isPlaying()){
            if (secondaryPlayer.getPlayerControl().canPause()){
                saveSecondaryPosition();
                secondaryPlayer.getPlayerControl().pause();
                Toast.makeText(context, appContext.getString(R.string.sleep_timer_trigger), Toast.LENGTH_LONG).show();
            }
            AppUtils.sendEvent("sleep_timer_request_pause");
        }
    }

    /**
     * Refreshes position, duration and the playing flag from the active engine, then reposts the
     * matching notification. In radio mode the radio notification is reposted even when no player
     * exists. On the episode ExoPlayer path the notification is skipped while subtitle is null,
     * because showPlayerNotification builds nothing then. The MediaPlayer path acts only when the
     * holder already has a player.
     */
    public static void savePlaybackState(Context context){

        if (BGService.isRadioMode && BGService.useExoPlayer){

            if (BGService.exoPlayer != null){
                BGService.currentPosition = BGService.exoPlayer.getCurrentPosition();
                BGService.duration = BGService.exoPlayer.getDuration();
                boolean isPlaying = false;
                if (BGService.exoPlayer.getPlayerControl()!=null)
                    isPlaying = BGService.exoPlayer.getPlayerControl().isPlaying();
                BGService.isPlayingFlag = isPlaying;
            }

            BGService.showRadioNotification(context);

        } else if (BGService.useExoPlayer){

            if (BGService.exoPlayer != null){
                BGService.currentPosition = BGService.exoPlayer.getCurrentPosition();
                BGService.duration = BGService.exoPlayer.getDuration();
                BGService.isPlayingFlag = BGService.exoPlayer.getPlayerControl().isPlaying();
                if (BGService.subtitle != null){
                    BGService.showPlayerNotification(context);
                }
            }

        } else if (BGService.mediaPlayerHolder != null) {
            MediaPlayer mp = BGService.mediaPlayerHolder.getMediaPlayer();
            if (mp!=null){
                BGService.currentPosition = mp.getCurrentPosition();
                BGService.duration = mp.getDuration();
                BGService.isPlayingFlag = mp.isPlaying();
                BGService.showPlayerNotification(context);
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent == null){
                // the service has been restarted by the system
                this.startedByUser = false;
            } else {
                // the user launched the app/icon/widget
                this.startedByUser = intent.getBooleanExtra("startbyuser", false);
            }

            BGService.serviceStarted = true;

            this.scheduleDeleteJob();

            if (this.startedByUser){

                String url = intent.getStringExtra("rss");

                Intent intent_main = new Intent();
                intent_main.setClass(this, MainActivity.class);
                intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_main.putExtra("rss", url);// feed url
                startActivity(intent_main);

            }

        } catch (Exception e) {e.printStackTrace();}
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppUtils.writeLog("\n\n");
        AppUtils.writeLog("***** RESTARTED BY SYSTEM ******");
        Log.d(MainActivity.TAG, "***** RESTARTED BY SYSTEM ******");
        BGService.serviceStarted = true;
        // appContext must be set before the settings load and the steps below, which all reach the
        // context through it.
        appContext = this;
        Appi.setBGService(this);
        AppPrefs.getInstance(BGService.appContext).loadSettings();
        appContext.getString(R.string.no_summary_text);
        BGService.downloadedNames = "";

        // index after the fixed presets marks the custom EQ preset
        Equalizer presetCounter = new Equalizer(0, Player.audioSessionId);
        EqualizerActivity.userPresetIndex = presetCounter.getNumberOfPresets();
        // The probe equalizer is used only to count the presets. It is released at once so that it
        // does not stay attached to the session while the real equalizer is built later in
        // applyEqualizer.
        presetCounter.release();

        // A sleep timer saved in the preferences with a positive number of minutes is started
        // again whenever the service is created.
        if (AppPrefs.sleepTimer && AppPrefs.sleepTimerMinute > 0){
            MainActivity.startSleepTimer(appContext);
        }

        // load Category ID table
        loadCategoryIds();

        // The thumbnail sizes come from AppUtils.dpToPx applied to 56 and 32. They replace the
        // field defaults, and both values are logged.
        thumbSize = AppUtils.dpToPx(appContext, 56);
        smallThumbSize = AppUtils.dpToPx(appContext, 32);
        Log.d(MainActivity.TAG, "THUMB_BIG_SIZE:" + thumbSize);
        Log.d(MainActivity.TAG, "THUMB_SIZE:" + smallThumbSize);

        // detect phone calls
        telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        // Telephony may be unavailable, so the call-state listener is registered only when the
        // manager exists. onDestroy passes LISTEN_NONE to remove it again.
        if (telephonyManager !=null){
            phoneStateListener=new CallStateListener(this);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Unplug headset
        headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current headset
        // state right after registering as well as later changes.
        headsetReceiver = new HeadsetIntentReceiver();
        registerReceiver(headsetReceiver, headsetFilter);

        // screen on/off
        screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // One receiver is registered for both screen actions. The single unregisterReceiver call
        // in onDestroy removes both registrations.
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, screenOnFilter);
        registerReceiver(screenReceiver, screenOffFilter);

        registerMediaButton(appContext);

        Context context = appContext;
        if (context != null){
            // Registered only when a context is present, and unregistered in onDestroy.
            // prepareExoPlayer passes the static audioCapabilities into each media source it
            // builds.
            capabilitiesReceiver = new AudioCapabilitiesReceiver(context.getApplicationContext(), new AudioCapsChangeListener(context));
            capabilitiesReceiver.register();
        }

        // The network and charging constraints copy the download preferences as they are at
        // service creation. Later changes apply only when the task is built again.
        boolean downloadRequireWifi = AppPrefs.downloadRequireWifi;
        boolean downloadRequireCharging = AppPrefs.downloadRequireCharging;
        PeriodicTask task;
        PeriodicTask.Builder builder;

        // Runs DownloadJobGCMService about once every 3600 seconds, with a 180-second flex window
        // at the end of each period. setPersisted keeps the task across reboots, and
        // setUpdateCurrent lets it replace a task with the same tag.
        builder = new PeriodicTask.Builder()
                .setTag("gcm_refresh_rss_and_download_job_service")
                .setService(DownloadJobGCMService.class)
                .setPeriod(60 * 60) // every 60 minutes
                .setFlex(180)
                .setUpdateCurrent(true)
                .setPersisted(true);

        if (downloadRequireWifi){
            builder.setRequiredNetwork(Task.NETWORK_STATE_UNMETERED);
        }

        if (downloadRequireCharging) {
            builder.setRequiresCharging(true);
        }

        task = builder.build();

        // The task is cancelled and then scheduled under the same tag, so only one refresh task
        // remains, and it carries the current constraints.
        GcmNetworkManager.getInstance(appContext).cancelTask("gcm_refresh_rss_and_download_job_service", DownloadJobGCMService.class);
        GcmNetworkManager.getInstance(appContext).schedule(task);

        this.scheduleAutoOff();

    }

    /**
     * Schedules a one-shot RTC_WAKEUP alarm that starts AutoOffAlarmService at
     * offHourValue:offMinValue, one second past that minute. Trace: at 23:30 with a preference of
     * 22:15, today's 22:15:01 has passed, so the alarm is set for tomorrow at 22:15:01; a
     * preference of 23:45 stays today. The PendingIntent uses request code 0 with
     * FLAG_UPDATE_CURRENT, so every call refers to the same alarm. Without appContext nothing
     * happens.
     */
    public final void scheduleAutoOff() {
        if (appContext != null) {

            AppUtils.writeLog("Scheduled auto off");
            Log.d(MainActivity.TAG, "Scheduled auto off");

            Intent i = new Intent(appContext, AutoOffAlarmService.class);
            PendingIntent pi = PendingIntent
                    .getService(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) appContext
                    .getSystemService(ALARM_SERVICE);

            // clear alarm first
            if (!AppPrefs.autoOffAlarm){
                alarmManager.cancel(pi);
                AppUtils.writeLog("### Schedule auto off cancelled...");
                Log.d(MainActivity.TAG, "### Schedule auto off cancelled...");
                return;
            }

            // The old alarm is cancelled before a new one is set, even when the feature stays on,
            // so at most one auto-off alarm is pending.
            alarmManager.cancel(pi);

            AppUtils.writeLog("### Schedule auto off cancelled, and replaced with a new one...");
            Log.d(MainActivity.TAG, "### Schedule auto off cancelled, and replaced with a new one...");

            Calendar alarmTime = Calendar.getInstance();
            Calendar now = Calendar.getInstance();

            alarmTime.set(Calendar.HOUR_OF_DAY, AppPrefs.offHourValue);
            alarmTime.set(Calendar.MINUTE, AppPrefs.offMinValue);
            alarmTime.set(Calendar.SECOND, 1);
            alarmTime.set(Calendar.MILLISECOND, 0);

            // before() compares full timestamps, so a time equal to the current minute counts as
            // passed only once the 01-second mark has gone by.
            if (alarmTime.before(now)) {
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);
            }

            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);

            AppUtils.writeLog("### Next auto off alert scheduled at "  + DateUtils.formatDateTime(appContext, alarmTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
            AppUtils.writeLog("### Now  "  + DateUtils.formatDateTime(appContext, now.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));

            Log.d(MainActivity.TAG, "### Next auto off alert scheduled at "  + DateUtils.formatDateTime(appContext, alarmTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
            Log.d(MainActivity.TAG, "### Now  "  + DateUtils.formatDateTime(appContext, now.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));

        }
    }

    /**
     * Works the same way as scheduleAutoOff but uses onHourValue, onMinValue and
     * AutoOnAlarmService. The two alarms target different services, so their PendingIntents stay
     * separate even though both use request code 0.
     */
    public final void scheduleAutoOn() {
        if (appContext != null) {

            AppUtils.writeLog("Scheduled auto on");
            Log.d(MainActivity.TAG, "Scheduled auto on");

            Intent i = new Intent(appContext, AutoOnAlarmService.class);
            PendingIntent pi = PendingIntent
                    .getService(appContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) appContext
                    .getSystemService(ALARM_SERVICE);

            // clear alarm first
            if (!AppPrefs.autoOnAlarm){
                alarmManager.cancel(pi);
                AppUtils.writeLog("### Schedule auto on cancelled...");
                Log.d(MainActivity.TAG, "### Schedule auto on cancelled...");
                return;
            }

            alarmManager.cancel(pi);

            AppUtils.writeLog("### Schedule auto on cancelled, and replaced with a new one...");
            Log.d(MainActivity.TAG, "### Schedule auto on cancelled, and replaced with a new one...");

            Calendar alarmTime = Calendar.getInstance();
            Calendar now = Calendar.getInstance();

            alarmTime.set(Calendar.HOUR_OF_DAY, AppPrefs.onHourValue);
            alarmTime.set(Calendar.MINUTE, AppPrefs.onMinValue);
            alarmTime.set(Calendar.SECOND, 1);
            alarmTime.set(Calendar.MILLISECOND, 0);

            if (alarmTime.before(now)) {
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);
            }

            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);

            AppUtils.writeLog("### Next auto on alert scheduled at "  + DateUtils.formatDateTime(appContext, alarmTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
            AppUtils.writeLog("### Now  "  + DateUtils.formatDateTime(appContext, now.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));

            Log.d(MainActivity.TAG, "### Next auto on alert scheduled at "  + DateUtils.formatDateTime(appContext, alarmTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
            Log.d(MainActivity.TAG, "### Now  "  + DateUtils.formatDateTime(appContext, now.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));

        }
    }

    /**
     * Reschedule the delete job alarm
     */
    public static void rescheduleDeleteJob(){

        // Does nothing while Appi holds no service instance; onCreate registers the instance.
        BGService service = Appi.getBGService();

        if (service != null){
            service.scheduleDeleteJob();
        }

    }

    /**
     * Uses appContext without a null check, so it needs onCreate to have run. That always holds
     * when it is called from onStartCommand, because the system creates a new instance before
     * delivering a start command to it. Every schedule starts from 00:00:01 today, and the delete
     * index then chooses the day.
     */
    private void scheduleDeleteJob() {
        Context context = appContext;

        AppUtils.writeLog("Scheduled delete");
        Log.d(MainActivity.TAG, "Scheduled delete");

        Intent i = new Intent(appContext, DeleteJobAlarmService.class);
        PendingIntent pi = PendingIntent
                .getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(ALARM_SERVICE);

        // clear alarm first
        if (AppPrefs.autoDeleteWhenIndex == 0){
            alarmManager.cancel(pi);
            AppUtils.writeLog("### Schedule delete cancelled...");
            Log.d(MainActivity.TAG, "### Schedule delete cancelled...");
            return;
        }

        alarmManager.cancel(pi);

        AppUtils.writeLog("### Schedule delete cancelled, and replaced with a new one...");
        Log.d(MainActivity.TAG, "### Schedule delete cancelled, and replaced with a new one...");

        Calendar alarmTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        alarmTime.set(Calendar.HOUR_OF_DAY, 0);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 1);
        alarmTime.set(Calendar.MILLISECOND, 0);

        // Daily trace: at Tuesday 10:00, today's 00:00:01 has passed, so the alarm goes to
        // Wednesday at 00:00:01.
        if (AppPrefs.autoDeleteWhenIndex==1){
            // daily
            if (alarmTime.before(now)) {
                alarmTime.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else if (AppPrefs.autoDeleteWhenIndex==2){
            // weekly
            alarmTime.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // Calendar.set(DAY_OF_WEEK) moves within the current week as the calendar's locale
            // defines it. On a Wednesday this week's Monday has passed, so 7 days are added to
            // reach the next Monday at 00:00:01.
            if (alarmTime.before(now)) {
                alarmTime.add(Calendar.DAY_OF_YEAR, 7);
            }
        } else if (AppPrefs.autoDeleteWhenIndex==3){
            // monthly
            alarmTime.set(Calendar.DAY_OF_MONTH, 1);
            // The 1st of the current month is in the past except during its first second. So on 15
            // March, for example, the alarm lands on 1 April at 00:00:01.
            if (alarmTime.before(now)) {
                alarmTime.add(Calendar.MONTH, 1);
            }
        }

        // Any index other than 1 to 3 keeps today's 00:00:01, which has normally passed, and
        // AlarmManager delivers an alarm with a past time right away. From API 19 on, set() may
        // also deliver later than asked, because the system batches alarms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pi);

        AppUtils.writeLog("### Next alert scheduled at "  + DateUtils.formatDateTime(appContext, alarmTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
        AppUtils.writeLog("### Now  "  + DateUtils.formatDateTime(appContext, now.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));

        Log.d(MainActivity.TAG, "### Next alert scheduled at "  + DateUtils.formatDateTime(appContext, alarmTime.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
        Log.d(MainActivity.TAG, "### Now  "  + DateUtils.formatDateTime(appContext, now.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR));
    }

    /**
     * Each array entry has the form "id,name". Any '#' in the name becomes '&', and the trimmed
     * name maps to the parsed id, so a later duplicate name overwrites an earlier one. An entry
     * without a comma, or with an id that is not a number, throws here. Nothing catches that, so
     * it aborts onCreate.
     */
    private static void loadCategoryIds() {
        String list[] = appContext.getResources().getStringArray(
                R.array.enCategroyIdArray);

        categoryIds = new Hashtable<>();

        for (int j=0; j!=list.length; j++){
            String arr[] = list[j].split(",");
            String id = arr[0];
            String eng = arr[1];
            eng = eng.replace("#", "&").trim();
            categoryIds.put(eng, Integer.parseInt(id));
        }
    }

    /**
     * Undoes what onCreate registered: receivers, media button, main player, the capabilities
     * receiver and the call-state listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BGService.serviceStarted = false;

        try{
            if (headsetReceiver != null){
                unregisterReceiver(headsetReceiver);
            }

            if (screenReceiver != null){
                unregisterReceiver(screenReceiver);
            }
            screenReceiver = null;

            unregisterMediaButton();

        }catch(Exception e){
            e.printStackTrace();
        }

        // releaseExoPlayer saves the position before releasing the player, so destroying the
        // service during playback keeps the resume point.
        releaseExoPlayer();

        if (capabilitiesReceiver != null){
            capabilitiesReceiver.unregister();
        }

        if (telephonyManager != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The AudioManager and the ComponentName are created once and kept, so unregisterMediaButton
     * later passes the same component that was registered here.
     */
    private static void registerMediaButton(Context context){

        if (audioManager==null)
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (mediaButtonReceiver==null)
            mediaButtonReceiver=new ComponentName(context.getPackageName(), MediaButtonIntentReceiver.class.getName());

        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * Does nothing if registration never happened. Errors are printed rather than thrown, so the
     * steps after it in onDestroy still run.
     */
    private static void unregisterMediaButton(){
        try {
            if (audioManager!=null && mediaButtonReceiver!=null)
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Called on every configuration change, not only on a locale change, after the superclass
        // has handled the change.
        AppUtils.updateLocale();
    }

    /**
     * Inserts a download row for the item only when none exists for its URL. The counters start at
     * 0, and the file name comes from AppUtils.getLocalFileName. Unlike queueDownload, it neither
     * rebuilds downloadQueue nor starts any download. A null or empty URL returns before the
     * database is opened.
     */
    public static void ensureDownloadRecord(PodcastTimeFormatter item, Context context){

        if (item.item.itemUrl==null || item.item.itemUrl.equals("")){
            return;
        }

        PodcastDatabase databaseHelper = new PodcastDatabase(context);

        DownloadItem downloadItem = databaseHelper.getDownloadByUrl(item.item.itemUrl);

        if (downloadItem == null){
            String title = item.item.title;
            String url = item.item.itemUrl;
            String fileName = AppUtils.getLocalFileName(url);
            long channelIdfk = item.item.channelIdfk;
            downloadItem = new DownloadItem();
            downloadItem.name = title;
            downloadItem.url = url;
            downloadItem.filename = fileName;
            downloadItem.downloadedNum = 0L;
            downloadItem.errorNum = 0L;
            downloadItem.retryNum = 0L;
            downloadItem.channelIdfk = channelIdfk;
            downloadItem.orderNum = 0L;
            downloadItem.sizeNum = 0L;
            downloadItem.xml = "";
            downloadItem.tag = "";
            downloadItem.createDate = "";
            databaseHelper.addDownload(downloadItem);
        }

        databaseHelper.close();
    }

    /**
     * Starts the service unless it is already running.
     */
    public static void ensureRunning(Context context){
        // serviceStarted is set in onCreate and onStartCommand and cleared in onDestroy. If it is
        // false while the service is already running, startService only delivers one more
        // onStartCommand.
        if (!serviceStarted){
            context.startService(new Intent(context, BGService.class));
        }
    }

    public static void dispatchDownloads(Context context){
        // Public alias for dispatchPendingDownloads. The callback of the last feed refresh in
        // reloadFeeds goes through it.
        dispatchPendingDownloads(context);
    }

    /**
     * The steps run in this order: make sure a row exists, rebuild downloadQueue from all rows,
     * announce the item if the queue lacks it, send "new_download_job", delete any partial file
     * for this URL, then dispatch. The dispatch at the end also runs when the item has no URL, so
     * such a call still retries the pending downloads.
     */
    public static void queueDownload(PodcastTimeFormatter item, boolean manual, Context context) {

        if (item.item.itemUrl!=null && !item.item.itemUrl.equals("")){

            PodcastDatabase databaseHelper = new PodcastDatabase(context);

            DownloadItem downloadItem = databaseHelper.getDownloadByUrl(item.item.itemUrl);
            if (downloadItem == null){
                String title = item.item.title;
                String url = item.item.itemUrl;
                String fileName = AppUtils.getLocalFileName(url);
                long channelIdfk = item.item.channelIdfk;
                downloadItem = new DownloadItem();
                downloadItem.name = title;
                downloadItem.url = url;
                downloadItem.filename = fileName;
                downloadItem.downloadedNum = 0L;
                downloadItem.errorNum = 0L;
                downloadItem.retryNum = 0L;
                downloadItem.channelIdfk = channelIdfk;
                downloadItem.orderNum = 0L;
                downloadItem.sizeNum = 0L;
                downloadItem.xml = "";
                downloadItem.tag = "";
                downloadItem.createDate = "";
                databaseHelper.addDownload(downloadItem);
            }

            // downloadQueue is rebuilt from the database rather than updated in place, so it also
            // picks up rows that other code added or removed.
            List<DownloadItem> downloadItems = databaseHelper.getAllDownloads();

            downloadQueue = new Hashtable<>();

            for (int i=0; i!=downloadItems.size(); i++){
                DownloadItem download = downloadItems.get(i);
                if (download.url!=null && !download.url.equals(""))
                    downloadQueue.put(download.url, download);
            }

            databaseHelper.close();

            // The item is added and announced only when the rebuilt queue lacks its URL. The
            // queued notice is posted only while online, but the "add_download_queue" event is
            // sent either way.
            if (!downloadQueue.containsKey(item.item.itemUrl)){
                downloadQueue.put(item.item.itemUrl, downloadItem);
                if (AppUtils.isOnline(BGService.appContext)){
                    AppUtils.notifyDownloadQueued(item.item.itemUrl);
                }
                AppUtils.sendEvent("add_download_queue");
            }

            AppUtils.sendEvent("new_download_job");

            // The partial file is removed before the dispatch, so dispatchPendingDownloads finds
            // no file for this URL and starts the download from the beginning, provided the
            // channel still exists.
            removeIncompleteDownloads(context, item.item.itemUrl);
        }

        dispatchPendingDownloads(context);
    }

    /**
     * Does the same insert-if-missing step as ensureDownloadRecord, then rebuilds downloadQueue.
     * It sends no event and starts no download.
     */
    public static void loadDownloadQueue(PodcastTimeFormatter item, Context context) {

        if (item.item.itemUrl==null || item.item.itemUrl.equals("")){
            return;
        }

        PodcastDatabase databaseHelper = new PodcastDatabase(context);
        if (databaseHelper.getDownloadByUrl(item.item.itemUrl) == null){
            String title = item.item.title;
            String url = item.item.itemUrl;
            String fileName = AppUtils.getLocalFileName(url);
            long channelIdfk = item.item.channelIdfk;
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.name = title;
            downloadItem.url = url;
            downloadItem.filename = fileName;
            downloadItem.downloadedNum = 0L;
            downloadItem.errorNum = 0L;
            downloadItem.retryNum = 0L;
            downloadItem.channelIdfk = channelIdfk;
            downloadItem.orderNum = 0L;
            downloadItem.sizeNum = 0L;
            downloadItem.xml = "";
            downloadItem.tag = "";
            downloadItem.createDate = "";
            databaseHelper.addDownload(downloadItem);
        }

        List<DownloadItem> downloadItems = databaseHelper.getAllDownloads();

        downloadQueue = new Hashtable<>();

        for (int i=0; i!=downloadItems.size(); i++){
            DownloadItem download = downloadItems.get(i);
            if (download.url!=null && !download.url.equals("")) {
                downloadQueue.put(download.url, download);
            }
        }

        databaseHelper.close();
    }

    /**
     * Remove the incomplete downloaded file of the given URL (in download queue)
     */
    private static void removeIncompleteDownloads(Context context, String url) {
        PodcastDatabase databaseHelper = new PodcastDatabase(context);

        List<DownloadItem> downloadItems = databaseHelper.getAllDownloads();

        for (int i=0; i!=downloadItems.size(); i++){
            DownloadItem download = downloadItems.get(i);
            long sizeNum = download.sizeNum;
            // Rows with a sizeNum of 0 or less are skipped, so their files are never removed here.
            // The path to delete comes from the URL through getLocalFileName, not from the row's
            // filename field.
            if (sizeNum > 0 && url.equals(download.url) && !AppUtils.isDownloadComplete(download.url, sizeNum)) {
                String fullname = AppUtils.getLocalFileName(download.url);
                if (AppUtils.fileExists(fullname)){
                    AppUtils.deleteFile(fullname);
                    Log.d(MainActivity.TAG, "removeIncompleteDownloadForURL:" + download.name);
                }
            }
        }

        databaseHelper.close();
    }

    /**
     * Gate: storage ready, online, and Wi-Fi when the preference requires it; charging is not
     * checked here. The database is closed before the loop, and hasChannel opens its own
     * connection for each row. A row is started when its file is missing or empty, or when its
     * file exists but is incomplete. Either way its channel must still exist. Complete files and
     * rows whose channel is gone are left alone.
     */
    public static void dispatchPendingDownloads(Context context){

        PodcastDatabase databaseHelper = new PodcastDatabase(context);

        List<DownloadItem> downloadItems = databaseHelper.getAllDownloads();

        databaseHelper.close();

        boolean canDownload = true;

        if (AppPrefs.downloadRequireWifi){
            canDownload = AppUtils.isWifiConnected(context);
        }

        if (AppUtils.isStorageReady() && AppUtils.isOnline(context) && canDownload){

            for (int i=0; i!=downloadItems.size(); i++){
                DownloadItem download = downloadItems.get(i);

                if (download.url == null || download.url.equals("")){
                    continue;
                }

                // The existence and emptiness checks use the row's filename, while the
                // completeness check and the second existence check use the path derived from the
                // URL.
                if (AppUtils.fileExists(download.filename) && !AppUtils.isEmptyFile(download.filename)) {
                    // file found, but not completely downloaded
                    if (!AppUtils.isDownloadComplete(download.url, download.sizeNum)
                            && AppUtils.fileExists(AppUtils.getLocalFileName(download.url))
                            && hasChannel(context, (int) download.channelIdfk)){
                        // Each started row runs as its own DownloadTask, which receives the row
                        // id, URL, target file name and display name in that order.
                        new DownloadTask().execute(new String[] { String.valueOf(download.id), download.url, download.filename, download.name });
                        AppUtils.writeLog("Dispatching " + download.url + " ... (incomplete download)");
                    }
                } else if (hasChannel(context, (int) download.channelIdfk)) {
                    new DownloadTask().execute(new String[] { String.valueOf(download.id), download.url, download.filename, download.name });
                    AppUtils.writeLog("Dispatching " + download.url + " ...");
                }
            }

        }

    }

    /**
     * Returns true only when getChannel finds a row. Any exception counts as no channel. The
     * caller casts the long foreign key to int before passing it.
     */
    private static boolean hasChannel(Context context, int channelIdfk) {

        boolean exists = false;

        try {
            PodcastDatabase databaseHelper = new PodcastDatabase(context);
            Channel channel = databaseHelper.getChannel(channelIdfk);
            databaseHelper.close();

            if (channel != null)
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return exists;
    }

    /**
     * Rebuilds downloadQueue from the database without starting anything. deleteDownloadedFile
     * calls it after removing a row.
     */
    public static void reloadDownloadQueue(Context context){

        PodcastDatabase databaseHelper = new PodcastDatabase(context);

        List<DownloadItem> downloadItems = databaseHelper.getAllDownloads();

        downloadQueue = new Hashtable<>();

        for (int i=0; i!=downloadItems.size(); i++){
            DownloadItem download = downloadItems.get(i);
            if (download.url!=null && !download.url.equals(""))
                downloadQueue.put(download.url, download);
        }

        databaseHelper.close();

    }

    public static void stopForegroundNotification(){
        // stopForeground(true) also removes the foreground notification. Nothing happens before
        // the first player notification has been built, or while Appi holds no service.
        BGService service = Appi.getBGService();
        if (service != null && builtNotification != null){
            service.stopForeground(true);
        }
    }

    private static void startProgressTimer() {
        // Any previous timer is stopped first, so at most one timer thread is referenced. Every
        // start creates a fresh ProgressTimer.
        stopProgressTimer();
        progressTimer = new ProgressTimer();
        new Thread(progressTimer).start();
    }

    /**
     * Exceptions from stopping are printed. When stop() throws, the reference is not cleared.
     */
    public static void stopProgressTimer() {
        try {
            if (progressTimer != null){
                progressTimer.stop();
            }
            progressTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means "no channel". The result is null when there is no appContext, when the row is
     * missing, or on any error. Each call opens and closes its own PodcastDatabase.
     */
    private static Channel getChannelById(int channelIdfk) {
        if (channelIdfk==-1 || appContext==null){
            return null;
        }
        try {
            PodcastDatabase databaseHelper = new PodcastDatabase(appContext);

            Channel channel = databaseHelper.getChannel(channelIdfk);

            databaseHelper.close();

            if (channel != null){
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same rules as getChannelById but returns the trimmed title, or "" in every
     * failure case.
     */
    private static String getChannelTitle(int channelIdfk) {
        if (channelIdfk==-1 || appContext==null){
            return "";
        }
        try {
            PodcastDatabase databaseHelper = new PodcastDatabase(appContext);

            Channel channel = databaseHelper.getChannel(channelIdfk);

            databaseHelper.close();

            if (channel != null){
                return channel.title.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sets playUri, contentId and mediaType for prepareExoPlayer. isLocalFile must already be
     * final, because it decides between the local file path and the remote URL.
     */
    private static void chooseMediaType(PodcastTimeFormatter item){
        String uri = item.item.itemUrl;
        String type = "";
        if (item.item.itemType != null){
            type = item.item.itemType.toLowerCase(Locale.US);
        }

        // media content type is detected by file extension
        contentId = "exo_player_sample";
        String fileType = uri.toString();
        // The extension is always read from the item's remote URL, even when playUri points at the
        // downloaded file.
        if (BGService.isLocalFile){
            String fullName = AppUtils.getLocalFileName(item.item.itemUrl);
            playUri = Uri.parse(fullName);
        }else{
            playUri = Uri.parse(uri);
        }
        // The checks run in order and the first match wins; they are case-sensitive. Trace: a URL
        // ending in "ep.mp3?id=9" contains ".mp3?" and gets 4. A URL ending in ".MP3" matches
        // nothing and falls through to the item-type test below.
        if (fileType.endsWith(".mp3") || fileType.contains(".mp3?")) {
            mediaType = 4;
        } else if (fileType.endsWith(".mp4") || fileType.contains(".mp4?")) {
            mediaType = 3;
        } else if (fileType.endsWith(".m4a") || fileType.contains(".m4a?")) {
            mediaType = 10;
        } else if (fileType.endsWith(".mkv") || fileType.contains(".mkv?")) {
            mediaType = 7;
        } else if (fileType.endsWith(".aac") || fileType.contains(".aac?")) {
            mediaType = 9;
        } else if (fileType.endsWith(".ts") || fileType.contains(".ts?")) {
            mediaType = 8;
        } else if (fileType.endsWith(".m3u8") || fileType.contains(".m3u8?")) {
            mediaType = 2;
        } else if (fileType.endsWith(".m3u") || fileType.contains(".m3u?")) {
            mediaType = 2;
        } else if (fileType.endsWith(".ism") || fileType.contains(".ism?")) {
            mediaType = 1;
        } else if (fileType.endsWith(".webm") || fileType.contains(".webm?")) {
            mediaType = 6;
        } else {
            // The fallback uses the lowercased item type: any type containing "audio" gets 4, and
            // everything else, including a missing type, gets 3.
            if (type.contains("audio")){
                mediaType = 4;
            } else{
                mediaType = 3;
            }

        }
    }

    static void releaseExoPlayer() {
        // The position is saved first, while the control can still report it.
        // setBackgrounded(true) comes before pause(), and release() comes after it. Any exception
        // is printed and not passed on.
        if (BGService.exoPlayer != null) {
            try {
                if (exoPlayer.getPlayerControl() != null){
                    savePlayerPosition();
                    if (exoPlayer.getPlayerControl().canPause()){
                        exoPlayer.setBackgrounded(true);
                        exoPlayer.getPlayerControl().pause();// note: this is different with release()
                    }
                }
                if(BGService.exoPlayer!=null)
                    BGService.exoPlayer.release();
                BGService.exoPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Seeks the secondary player to the start and stores position 0, together with its duration,
     * under the current item's URL, so a later resume starts from the beginning. It returns at
     * once when there is no current item, and does nothing when the secondary player or its
     * control is missing.
     */
    public static void restartSecondaryPlayer(){
        try {

            if (BGService.currentItem==null){
                return;
            }

            String url = BGService.currentItem.item.itemUrl;
            if (BGService.secondaryPlayer != null && BGService.secondaryPlayer.getPlayerControl()!=null) {
                BGService.secondaryPlayer.getPlayerControl().getCurrentPosition();
                BGService.secondaryPlayer.getPlayerControl().seekTo(0);
                int tempDuration = BGService.secondaryPlayer.getPlayerControl().getDuration();
                PlaylistHelper.saveItemSeekPosition(BGService.appContext, url, 0, tempDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records position and duration through saveItemSeekPosition. savePlayerPosition below uses
     * saveItemProgress and also stores the last played URL.
     */
    public static void saveExoPosition(){
        try {

            if (BGService.currentItem==null){
                return;
            }

            String url = BGService.currentItem.item.itemUrl;
            if (BGService.exoPlayer != null && BGService.exoPlayer.getPlayerControl()!=null) {
                int tempPosition = BGService.exoPlayer.getPlayerControl().getCurrentPosition();
                int tempDuration = BGService.exoPlayer.getPlayerControl().getDuration();
                PlaylistHelper.saveItemSeekPosition(BGService.appContext, url, tempPosition, tempDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors saveExoPosition for the secondary player but goes through saveItemProgress. Unlike
     * savePlayerPosition, it leaves the last-played URL alone.
     */
    public static void saveSecondaryPosition(){
        try {

            if (BGService.currentItem==null){
                return;
            }

            String url = BGService.currentItem.item.itemUrl;
            if (BGService.secondaryPlayer != null && BGService.secondaryPlayer.getPlayerControl()!=null) {
                int tempPosition = BGService.secondaryPlayer.getPlayerControl().getCurrentPosition();
                int tempDuration = BGService.secondaryPlayer.getPlayerControl().getDuration();
                PlaylistHelper.saveItemProgress(BGService.appContext, url, tempPosition, tempDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores position and duration through saveItemProgress and records the item's remote URL as
     * the last played one. playAudioExo instead stores currentUrl, which is a local path for
     * downloaded files, so the stored value depends on which of the two ran last.
     */
    private static void savePlayerPosition(){
        try {

            if (BGService.currentItem==null){
                return;
            }

            String url = BGService.currentItem.item.itemUrl;
            if (BGService.exoPlayer != null && BGService.exoPlayer.getPlayerControl()!=null) {
                int tempPosition = BGService.exoPlayer.getPlayerControl().getCurrentPosition();
                int tempDuration = BGService.exoPlayer.getPlayerControl().getDuration();
                PlaylistHelper.saveItemProgress(BGService.appContext, url, tempPosition, tempDuration);
                AppPrefs.getInstance(BGService.appContext);
                AppPrefs.setLastPlayItemUrl(BGService.currentItem.item.itemUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void prepareExoPlayer(Context context)
    {
        // Releasing first saves the old player's position under the current item's URL, so callers
        // must not replace currentItem before calling this.
        releaseExoPlayer();

        BGService.exoPlayer = new Player(MediaSourceFactory
                .createMediaSource(context, playUri, mediaType, audioCapabilities, contentId));
        BGService.exoPlayer.setInfoListener(new MediaSourceFactory());
        BGService.exoPlayer.setMetadataListener(new ServiceMetadataListener());

        // The listener added below compares each state with lastPlaybackState. Resetting it here
        // makes the new player's first state count as a change.
        lastPlaybackState = -999;//reset

        BGService.exoPlayer.addListener(new ServicePlayerStateListener(context));

        // The resume point is the stored seekToNum of the database row for the current item's URL.
        // A missing row, a missing current item, or the resume preference switched off each start
        // the player at 0.
        if (AppPrefs.resumeLastPosition){
            if (BGService.currentItem!=null){
                String lastPlayItemUrl = BGService.currentItem.item.itemUrl;
                EpisodeItem item = null;
                PodcastDatabase databaseHelper = new PodcastDatabase(context);
                item = databaseHelper.getItemByUrl(lastPlayItemUrl);
                databaseHelper.close();
                if (item != null){
                    BGService.exoPlayer.seekTo(item.seekToNum);
                }else{
                    BGService.exoPlayer.seekTo(0L);
                }
            } else{
                BGService.exoPlayer.seekTo(0L);
            }

        } else {
            BGService.exoPlayer.seekTo(0L);
        }

        // The seek was set before prepare, so playback begins at the resume point.
        // setPlayWhenReady(true) starts playback as soon as enough media is buffered.
        BGService.exoPlayer.prepare();
        BGService.exoPlayer.setPlayWhenReady(true);

    }

    public static void markSkipFlag(){
        skipFlag = true;
    }

    /**
     * Releases the service's ExoPlayer, cancels the player notification and hides the bottom
     * player, then hands playback to VideoPlayerActivity through an intent that carries playUri,
     * the content id, the media type, the title and the subtitle. When useExoPlayer is false, it
     * plays the item through the MediaPlayer audio path instead.
     */
    public static void playVideo(Context context, PodcastTimeFormatter item){

        BGService.isRadioMode = false;

        if (BGService.useExoPlayer){

            releaseExoPlayer();
            cancelPlayerNotification(context);
            AppUtils.sendEvent("hide_bottom_player");
            BGService.currentItem = item;
            BGService.currentUrl = item.item.itemUrl;
            BGService.currentTitle = item.item.title;
            // summary and author are trimmed directly, so both must be non-null.
            BGService.episodeTitle = item.item.summary.trim();
            BGService.subtitle = item.item.author.trim();
            BGService.channelBitmap = null;
            BGService.loadedImageUrl = "";
            // The channel fields change only when the channel row exists. Otherwise they keep the
            // values the previous item left.
            Channel channel = getChannelById((int) item.item.channelIdfk);
            if (channel != null) {
                BGService.currentChannelTitle = channel.title;
                BGService.currentChannelImageUrl = channel.image;
                BGService.currentItemDate = BGService.getItemRelativeDate(context, item.item.itemUrl);
                BGService.currentImageUrl = channel.url;// use feed url as image (not itemUrl)
            }

            // decode unicode
            BGService.subtitle = AppUtils.decodeText(BGService.appContext, BGService.subtitle);
            BGService.currentTitle = AppUtils.decodeText(BGService.appContext, BGService.currentTitle);
            BGService.currentChannelTitle = AppUtils.decodeText(BGService.appContext, BGService.currentChannelTitle);
            BGService.episodeTitle = AppUtils.decodeText(BGService.appContext, BGService.episodeTitle);

            // The assignment inside the condition sets isLocalFile and tests it in one step.
            // currentUrl switches to the local path only when a local file exists.
            if (BGService.isLocalFile = AppUtils.hasLocalFile(item)) {
                BGService.currentUrl = AppUtils.getLocalFileName(item.item.itemUrl);// local file url
            }

            // check for incomplete download
            if (isLocalFile){
                PodcastDatabase databaseHelper = new PodcastDatabase(context);
                DownloadItem download = databaseHelper.getDownloadByUrl(item.item.itemUrl);
                databaseHelper.close();
                // A local file stays in use only when its download row reports the download as
                // complete. A file with no download row is still played as a local file.
                if (download != null){
                    boolean foundCompleteMedia = AppUtils.isDownloadComplete(item.item.itemUrl, download.sizeNum);
                    if (!foundCompleteMedia){
                        isLocalFile = false;
                        currentUrl = item.item.itemUrl; // remote url
                    }
                }
            }

            // Must run after isLocalFile is final, because it picks the local or remote URI from
            // that flag.
            chooseMediaType(item);
            Intent intent = new Intent(context, VideoPlayerActivity.class).setData(playUri)
                    .putExtra("content_id", contentId)
                    .putExtra("content_type", mediaType)
                    .putExtra("title", currentTitle)
                    .putExtra("subtitle", subtitle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else{
            playAudioMediaPlayer(context, item);
        }
    }

    /**
     * Sets up the current-item state, decides between file and stream, prepares a new ExoPlayer,
     * applies the audio effects, posts the notification, moves the service to the foreground and
     * restarts the progress timer. When useExoPlayer is false, it hands the item to
     * playAudioMediaPlayer.
     */
    public static void playAudioExo(Context context, PodcastTimeFormatter item){

        BGService.isRadioMode = false;

        if (BGService.useExoPlayer){
            try {
                Log.d(MainActivity.TAG, ">> PlayAudioExo:" + item.item.itemUrl);
                AppUtils.writeLog(">> PlayAudioExo:" + item.item.itemUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The old player is released before currentItem is replaced, so savePlayerPosition
            // inside releaseExoPlayer stores the old item's position under the old item's URL.
            releaseExoPlayer();

            BGService.currentItem = item;
            BGService.currentUrl = item.item.itemUrl;
            BGService.currentTitle = item.item.title;
            BGService.episodeTitle = item.item.summary.trim();
            BGService.subtitle = item.item.author.trim();

            Channel channel = getChannelById((int) item.item.channelIdfk);
            if (channel != null) {
                BGService.currentChannelTitle = channel.title;
                BGService.currentChannelImageUrl = channel.image;
                BGService.currentItemDate = BGService.getItemRelativeDate(context, item.item.itemUrl);
                BGService.currentImageUrl = channel.url;// use feed url as image
            }

            // The cached bitmap is kept when its key matches this channel's image file name or
            // image URL. Two episodes of the same channel in a row therefore reuse the art without
            // a new Glide load.
            String fullName = AppUtils.getImageFileName(currentChannelImageUrl);
            if (!BGService.loadedImageUrl.equals(fullName) && !BGService.loadedImageUrl.equals(currentChannelImageUrl)) {
                BGService.channelBitmap = null;
                BGService.loadedImageUrl = "";
            }

            // decode unicode
            BGService.subtitle = AppUtils.decodeText(context, BGService.subtitle);
            BGService.currentTitle = AppUtils.decodeText(context, BGService.currentTitle);
            BGService.currentChannelTitle = AppUtils.decodeText(context, BGService.currentChannelTitle);
            BGService.episodeTitle = AppUtils.decodeText(context, BGService.episodeTitle);

            // When the channel lookup above left no feed URL, the feed URL is read from the item's
            // channel, or through the item row found by its id when the item has no channel key.
            if (BGService.currentImageUrl==null || BGService.currentImageUrl.equals("")){
                PodcastDatabase databaseHelper = new PodcastDatabase(context);
                if (item.item.channelIdfk!=-1){
                    BGService.currentImageUrl = databaseHelper.getChannel((int) item.item.channelIdfk).url;
                }else if(item.item.id!=-1){
                    BGService.currentImageUrl = databaseHelper.getChannel((int) databaseHelper.getItem(item.item.id).channelIdfk).url;
                }
                databaseHelper.close();
            }

            if (BGService.isLocalFile = AppUtils.hasLocalFile(item)) {
                BGService.currentUrl = AppUtils.getLocalFileName(item.item.itemUrl);// local file url
            }

            // check for incomplete download
            if (BGService.isLocalFile){
                PodcastDatabase databaseHelper = new PodcastDatabase(context);
                DownloadItem download = databaseHelper.getDownloadByUrl(item.item.itemUrl);
                databaseHelper.close();
                if (download != null){
                    boolean foundCompleteMedia = AppUtils.isDownloadComplete(item.item.itemUrl, download.sizeNum);
                    if (!foundCompleteMedia){
                        BGService.isLocalFile = false;
                        BGService.currentUrl = item.item.itemUrl; // remote url
                    }
                }
            }

            // loadFeedImage looks up the channel by this feed URL, which is why currentImageUrl
            // holds the feed URL rather than an image URL.
            loadFeedImage(context, BGService.currentImageUrl);

            chooseMediaType(item);

            isPlayingFlag = false;
            secondaryProgress=0;

            // save
            AppPrefs.getInstance(context);
            // This stores currentUrl, which is a local path when the episode plays from a
            // download.
            AppPrefs.setLastPlayItemUrl(BGService.currentUrl);

            // ExoPlayer
            prepareExoPlayer(context);
            // Equalizer and reverb are rebuilt after each new player, on
            // Player.audioSessionId.
            applyEqualizer();
            applyReverb();

            // Takes a snapshot of the new player's state for the notification built next. Buffered
            // progress is read only for streams; local files show 0.
            if (exoPlayer != null){

                if (exoPlayer.getPlayerControl() != null){
                    currentPosition = exoPlayer.getPlayerControl().getCurrentPosition();
                    duration = exoPlayer.getPlayerControl().getDuration();
                    isPlayingFlag = exoPlayer.getPlayerControl().isPlaying();
                }

                if (!BGService.isLocalFile){
                    secondaryProgress = exoPlayer.getBufferedPercentage();
                }else{
                    secondaryProgress = 0;
                }

                BGService.showPlayerNotification(context);
                BGService service = Appi.getBGService();
                if (service != null && BGService.builtNotification != null){
                    // Uses the same id, 1234, that the notification manager posts under, so the
                    // foreground notification and the player notification are one entry, and later
                    // notify calls with 1234 update it.
                    service.startForeground(1234, builtNotification);
                    Log.d(MainActivity.TAG, "Try to switch priority");
                }

            }

            AppUtils.sendEvent("play");

            // Fire the handler to reset the timers
            stopProgressTimer();
            startProgressTimer();

            // Two events go out, "play" earlier and "play_audio" here, after the timer has
            // restarted.
            AppUtils.sendEvent("play_audio");

        } else{
            playAudioMediaPlayer(context, item);
        }
    }

    /**
     * The MediaPlayer path. It replaces the holder, fills the current fields, picks a local file
     * when one exists, then waits for the holder to produce a player. On success it applies the
     * effects, posts the notification, attaches listeners and restarts the timer. Unlike
     * playAudioExo, it does not check whether a local download is complete. The wait blocks the
     * calling thread.
     */
    private static void playAudioMediaPlayer(Context context,
                                             PodcastTimeFormatter item) {

        if (BGService.mediaPlayerHolder == null){
            return;
        }
        BGService.mediaPlayerHolder.stop();
        BGService.mediaPlayerHolder=new SoundPlayer("audio_player");

        BGService.currentItem = item;
        BGService.currentUrl = item.item.itemUrl;
        BGService.currentTitle = item.item.title;
        BGService.episodeTitle = item.item.summary.trim();
        BGService.subtitle = item.item.author.trim();
        BGService.channelBitmap = null;
        BGService.loadedImageUrl = "";
        // Here currentImageUrl comes from the item's label, while playAudioExo takes it from the
        // channel row.
        BGService.currentImageUrl = item.label;
        BGService.currentChannelTitle = getChannelTitle((int) item.item.channelIdfk);
        BGService.currentItemDate = BGService.getItemRelativeDate(context, item.item.itemUrl);

        if (BGService.currentImageUrl==null || BGService.currentImageUrl.equals("")){
            PodcastDatabase databaseHelper = new PodcastDatabase(BGService.appContext);
            if (item.item.channelIdfk!=-1){
                BGService.currentImageUrl = databaseHelper.getChannel((int) item.item.channelIdfk).url;
            }else if(item.item.id!=-1){
                BGService.currentImageUrl = databaseHelper.getChannel((int) databaseHelper.getItem(item.item.id).channelIdfk).url;
            }
            databaseHelper.close();
        }

        if (BGService.isLocalFile = AppUtils.hasLocalFile(item)) {
            BGService.currentUrl = AppUtils.getLocalFileName(item.item.itemUrl);
        }

        loadFeedImage(context, BGService.currentImageUrl);

        isPlayingFlag = false;
        secondaryProgress=0;

        try {
            if (mediaPlayer!=null){
                // The listeners on the previous MediaPlayer are cleared before the new one starts,
                // so late error, completion or buffering callbacks from it no longer reach the
                // handlers.
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayerHolder.play(context, Uri.parse(currentUrl), false, AudioManager.STREAM_MUSIC);

        // wait for the media player to be ready
        boolean hasTimeout = false;
        int waitCount = 0;
        // The holder is polled every 100 ms. waitCount runs from 0 to 50, which makes 51 sleeps,
        // about 5.1 seconds, and the timeout hits when the count reaches 51. An interrupted sleep
        // does not count, so interrupts lengthen the wait.
        while(BGService.mediaPlayerHolder.getMediaPlayer() == null){
            if (waitCount <= 50) {
                try {
                    Thread.sleep(100);
                    waitCount++;
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            hasTimeout = true;
            break;
        }

        // After a timeout, a stream is reported as "fail_connect" when the device is offline and
        // as "fail_media" otherwise. A local file is always reported as "fail_media".
        if (hasTimeout){
            if (!BGService.isLocalFile){
                if (!AppUtils.isOnline(context)){
                    AppUtils.sendEvent("fail_connect");
                }else{
                    AppUtils.sendEvent("fail_media");
                }
            }else{
                AppUtils.sendEvent("fail_media");
            }
            stopProgressTimer();
            mediaPlayerHolder.stop();
            BGService.cancelPlayerNotification(context);
            return;
        }

        // mediaPlayer must be set before the effects are applied, because applyEqualizer and
        // applyReverb read its session id when ExoPlayer is not used.
        BGService.mediaPlayer = mediaPlayerHolder.getMediaPlayer();
        // create audio session
        applyEqualizer();
        applyReverb();
        if (BGService.mediaPlayer != null){

            try {
                currentPosition = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                isPlayingFlag = BGService.mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BGService.showPlayerNotification(context);
        }
        AppUtils.sendEvent("play");

        // The loop above only exits without a timeout once the holder has a player, so mediaPlayer
        // is set here.
        BGService.mediaPlayer.setOnErrorListener(new PlayerErrorListener(context));
        BGService.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(context));

        // Update buffer progress
        if (!BGService.isLocalFile){
            // Only streams get a buffering listener, so local files keep secondaryProgress at 0.
            BGService.mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener());
        }

        // Fire the handler to reset the timers
        stopProgressTimer();
        startProgressTimer();
    }

    /**
     * Returns the item's relative date, or "" for a null context, an empty or null guid, a missing
     * row, or any error.
     */
    private static String getItemRelativeDate(Context context, String guid){

        try {
            if (context == null || guid.equals("")){
                return "";
            }
            PodcastDatabase databaseHelper = new PodcastDatabase(context);

            EpisodeItem episodeItem = databaseHelper.getItemByUrl(guid);

            databaseHelper.close();

            PodcastTimeFormatter podcastTimeFormatter = FeedUpdater.wrapItem(episodeItem);

            return podcastTimeFormatter.formatRelativeDate(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The session id is Player.audioSessionId for ExoPlayer or the MediaPlayer's own id, and a
     * value of -1 skips everything. The previous equalizer is released before a new one is created
     * at priority 0, so this class keeps at most one equalizer. All failures are printed and not
     * passed on.
     */
    public static void applyEqualizer() {

        if (BGService.useExoPlayer || mediaPlayer != null){
            int sessionId = BGService.useExoPlayer ? Player.audioSessionId : mediaPlayer.getAudioSessionId();

            if (sessionId==-1){
                return;
            }

            try {
                if (equalizer!=null){
                    equalizer.release();
                }

                equalizer = new Equalizer(0, sessionId);

                // Preset
                if (AppPrefs.eqPresetIndex==EqualizerActivity.userPresetIndex){
                    // userPresetIndex equals the number of built-in presets, which are numbered
                    // 0..n-1; e.g. 5 with five presets, so only the custom choice lands here. The
                    // five stored slider positions, counted from the lowest level, go to bands 0..4.
                    // Bands beyond 4 keep their current level, and a device with fewer bands uses
                    // only the first ones.
                    short bands = equalizer.getNumberOfBands();
                    short minLevel = equalizer.getBandLevelRange()[0];
                    for (short i=0; i!=bands; i++){
                        if (i==0){
                            // Equalizer levels are in millibels. Trace: with a band range of
                            // [-1500, 1500] and eqBand1Num at 1500, band 0 is set to 0 mB; with
                            // eqBand1Num at 0 it sits at -1500, the lowest level.
                            equalizer.setBandLevel(i, (short)(minLevel + AppPrefs.eqBand1Num));
                        }else if(i==1) {
                            equalizer.setBandLevel(i, (short)(minLevel + AppPrefs.eqBand2Num));
                        }else if(i==2) {
                            equalizer.setBandLevel(i, (short)(minLevel + AppPrefs.eqBand3Num));
                        }else if(i==3) {
                            equalizer.setBandLevel(i, (short)(minLevel + AppPrefs.eqBand4Num));
                        }else if(i==4) {
                            equalizer.setBandLevel(i, (short)(minLevel + AppPrefs.eqBand5Num));
                        }
                    }
                }else{
                    equalizer.usePreset((short)AppPrefs.eqPresetIndex);
                }

                // Enable/Disable
                if (AppPrefs.useEq){
                    // The enable flag is set after the levels, so the levels are in place even
                    // while the equalizer is off and take effect once useEq turns it on.
                    equalizer.setEnabled(true);
                } else {
                    equalizer.setEnabled(false);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Online, it plays the first playlist entry, downloaded or not. Offline, it plays the first
     * entry that has a local file. An empty playlist, or no playable file while offline, stops
     * playback and leaves the foreground. The order is whatever getPlaylists returns.
     */
    public static void playFirstFromPlaylist(Context context) {

        Log.d(MainActivity.TAG, "@playFirstFromPlaylist");

        if (context == null){
            return;
        }

        boolean isOnline = AppUtils.isOnline(context);

        PodcastDatabase databaseHelper = new PodcastDatabase(context);
        List<Episode> playlist = databaseHelper.getPlaylists();
        databaseHelper.close();

        if (playlist.size() == 0){
            BGService.stopForegroundNotification();
            BGService.stopAudioAndHidePlayer();
            return;
        }

        PodcastTimeFormatter item = null;
        boolean foundOfflineMedia = false;

        if (isOnline){
            item = FeedUpdater.fromDownloadRecord(playlist.get(0));
            playAudioExo(context, item);
        }else{// search for a local playable media file in sequence and play the found first one
            for (int i = 0; i != playlist.size(); i++){
                item = FeedUpdater.fromDownloadRecord(playlist.get(i));

                // has offline media file then play it
                if (AppUtils.hasLocalFile(item)){
                    foundOfflineMedia = true;
                    break;
                }
            }

            if (foundOfflineMedia && item!=null){
                playAudioExo(context, item);
            }else{
                // no playable offline file so stop the player
                BGService.stopForegroundNotification();
                BGService.stopAudioAndHidePlayer();
            }
        }

    }

    /**
     * Reads the playlist table with a media filter, finds the item given by itemUrl, and picks
     * what to play by playListModeIndex. Per toggleRepeatMode's comments, 0 repeats the list, 1
     * repeats the track, 2 turns repeat off and 3 shuffles. A null context returns at once.
     */
    public static void playNextFromPlaylist(Context context, String itemUrl, int uiPlayType, boolean clear)
    {
        Log.d(MainActivity.TAG, "@playNextFromPlaylist");
        AppUtils.writeLog("@playNextFromPlaylist");

        if (context == null){
            return;
        }

        boolean isOnline = AppUtils.isOnline(context);

        // query and load playlist from db
        PodcastDatabase databaseHelper = new PodcastDatabase(context);
        List<Episode> playlist = new ArrayList<>();

        String OrderBy = "orderNum DESC, idpk ASC";
        String typeClause = "";
        // uiPlayType 0 keeps rows whose type contains "audio" or whose URL contains ".mp3". 1
        // keeps rows whose type contains "video". Any other value applies no filter. COLLATE
        // NOCASE makes these LIKE tests case-insensitive, and the query is built only from
        // constants.
        if (uiPlayType==0) {
            typeClause = " WHERE " +
                    "(itemType LIKE '%audio%' COLLATE NOCASE)" +
                    " OR " +
                    "(itemUrl LIKE '%.mp3%' COLLATE NOCASE)" +
                    " ";
        } else if (uiPlayType==1){ // video only
            typeClause = " WHERE itemType LIKE '%video%' COLLATE NOCASE";
        }

        // BUILD QUERY
        String query = "SELECT * FROM playlist" + typeClause + " ORDER BY " + OrderBy;

        // The cursor is read through the helper's readable database. The cursor and the database
        // are closed after the loop, before any playback starts.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {

                int idpkIndex = cursor.getColumnIndex("idpk");
                int titleIndex = cursor.getColumnIndex("title");
                int subtitleIndex = cursor.getColumnIndex("subtitle");
                int durationIndex = cursor.getColumnIndex("duration");
                int summaryIndex = cursor.getColumnIndex("summary");
                int languageIndex = cursor.getColumnIndex("language");
                int explicitIndex = cursor.getColumnIndex("explicit");
                int authorIndex = cursor.getColumnIndex("author");
                int pubDateIndex = cursor.getColumnIndex("pubDate");
                int pubDateNumIndex = cursor.getColumnIndex("pubDateNum");
                int playNumIndex = cursor.getColumnIndex("playNum");
                int orderNumIndex = cursor.getColumnIndex("orderNum");
                int itemIdfkIndex = cursor.getColumnIndex("itemIdfk");
                int channelIdfkIndex = cursor.getColumnIndex("channelIdfk");
                int itemTypeIndex = cursor.getColumnIndex("itemType");
                int itemUrlIndex = cursor.getColumnIndex("itemUrl");
                int feedUrlIndex = cursor.getColumnIndex("feedUrl");
                int localfileIndex = cursor.getColumnIndex("localfile");
                int playPositionNumIndex = cursor.getColumnIndex("playPositionNum");
                int filesizeNumIndex = cursor.getColumnIndex("filesizeNum");
                int catIdfkIndex = cursor.getColumnIndex("catIdfk");
                int typeIdfkIndex = cursor.getColumnIndex("typeIdfk");
                int mediatypeNumIndex = cursor.getColumnIndex("mediatypeNum");
                int imageIndex = cursor.getColumnIndex("image");
                int guidIndex = cursor.getColumnIndex("guid");
                int xmlIndex = cursor.getColumnIndex("xml");
                int tagIndex = cursor.getColumnIndex("tag");
                int createDateIndex = cursor.getColumnIndex("createDate");
                int modifyDateIndex = cursor.getColumnIndex("modifyDate");


                // The numeric columns are read as strings and parsed, so a NULL in any of them
                // makes parseInt or parseLong throw, and the exception leaves this method.
                int idpk = Integer.parseInt(cursor.getString(idpkIndex));
                String title = cursor.getString(titleIndex);
                String subtitle = cursor.getString(subtitleIndex);
                String duration = cursor.getString(durationIndex);
                String summary = cursor.getString(summaryIndex);
                String language = cursor.getString(languageIndex);
                String explicit = cursor.getString(explicitIndex);
                String author = cursor.getString(authorIndex);
                String pubDate = cursor.getString(pubDateIndex);


                long pubDateNum = Long.parseLong(cursor.getString(pubDateNumIndex));
                long playNum = Long.parseLong(cursor.getString(playNumIndex));
                long orderNum = Long.parseLong(cursor.getString(orderNumIndex));
                long itemIdfk = Long.parseLong(cursor.getString(itemIdfkIndex));
                long channelIdfk = Long.parseLong(cursor.getString(channelIdfkIndex));

                String itemType = cursor.getString(itemTypeIndex);
                String itemUrlValue = cursor.getString(itemUrlIndex);
                String feedUrl = cursor.getString(feedUrlIndex);
                String localfile = cursor.getString(localfileIndex);
                long playPositionNum = Long.parseLong(cursor.getString(playPositionNumIndex));
                long filesizeNum = Long.parseLong(cursor.getString(filesizeNumIndex));
                long catIdfk = Long.parseLong(cursor.getString(catIdfkIndex));
                long typeIdfk = Long.parseLong(cursor.getString(typeIdfkIndex));
                long mediatypeNum = Long.parseLong(cursor.getString(mediatypeNumIndex));
                String image = cursor.getString(imageIndex);
                String guid = cursor.getString(guidIndex);
                String xml = cursor.getString(xmlIndex);
                String tag = cursor.getString(tagIndex);
                String createDate = cursor.getString(createDateIndex);
                cursor.getString(modifyDateIndex);

                Episode episode = new Episode();

                episode.id = idpk;
                episode.title = title;
                episode.subtitle = subtitle;
                episode.duration = duration;
                episode.summary = summary;
                episode.language = language;
                episode.explicit = explicit;
                episode.author = author;
                episode.pubDate = pubDate;

                episode.pubDateNum = pubDateNum;
                episode.playNum = playNum;
                episode.orderNum = orderNum;
                episode.itemIdfk = itemIdfk;
                episode.channelIdfk = channelIdfk;
                episode.itemType = itemType;
                episode.itemUrl = itemUrlValue;
                episode.feedUrl = feedUrl;
                episode.localfile = localfile;

                episode.playPositionNum = playPositionNum;
                episode.filesizeNum = filesizeNum;
                episode.catIdfk = catIdfk;
                episode.typeIdfk = typeIdfk;
                episode.mediatypeNum = mediatypeNum;
                episode.image = image;
                episode.guid = guid;
                episode.xml = xml;
                episode.tag = tag;
                episode.createDate = createDate;

                playlist.add(episode);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // The query sorts by orderNum descending, then idpk ascending, and clear set to false
        // reverses that. Trace: rows (orderNum 2, id 5), (1, 3) and (1, 7) come back as 5, 3, 7,
        // and are reversed to 7, 3, 5.
        if (!clear){
            Collections.reverse(playlist);
        }

        // An empty filtered list returns without stopping the current playback.
        if (playlist.size() == 0){
            return;
        }

        PodcastTimeFormatter item = null;
        Episode episode;

        // get the current itemUrl from playlist
        int i = 0, k = 0, playNextIndex = 0;
        boolean foundMatch = false;
        for (i = 0; i != playlist.size(); i++){
            episode = playlist.get(i);

            // While the current item plays from a file, itemUrl is expected to be that local path.
            // The match then tests whether it contains the file name AppUtils.getFileName gives
            // for each episode URL. Otherwise the URLs must be equal. Episodes with an empty URL
            // never match.
            if (!isLocalFile){
                if (!episode.itemUrl.equals("")
                        && episode.itemUrl.equals(itemUrl)){
                    foundMatch = true;
                    break;
                }
            }else{
                String playableURL = AppUtils.getFileName(episode.itemUrl);
                if (!episode.itemUrl.equals("")
                        && itemUrl.contains(playableURL)){
                    foundMatch = true;
                    break;
                }
            }

        }
        // When nothing matches, i goes back to 0, and modes 0 and 2 below play the first entry.
        if (!foundMatch){
            i = 0;
        }

        // play the next one of the list
        if (AppPrefs.playListModeIndex == 0 || AppPrefs.playListModeIndex == 2){

            // Modes 0 and 2 both step forward. They differ only at the end of the list.
            if (!foundMatch){
                item = FeedUpdater.fromDownloadRecord(playlist.get(0));
                if (uiPlayType == 0){
                    BGService.playAudioExo(context, item);
                }else{
                    BGService.playVideo(context, item);
                }

            } else{
                Log.d(MainActivity.TAG, "1. Playnext (Found in PL)");
                AppUtils.writeLog("1. Playnext (Found in PL)");
                playNextIndex = i+1;
                Log.d(MainActivity.TAG, "2. Playnext playNextIndex: " + playNextIndex + "; playlist.size():" + playlist.size());
                AppUtils.writeLog("2. Playnext playNextIndex: " + playNextIndex + "; playlist.size():" + playlist.size());
                // Trace with 5 entries and the current item at index 4: playNextIndex is 5, so
                // mode 0 wraps to index 0, while mode 2 stops playback and shows the
                // end-of-playlist toast.
                if (playNextIndex >= playlist.size()){
                    Log.d(MainActivity.TAG, "3A. Playnext (Found in PL); playNextIndex reset to zero.");
                    AppUtils.writeLog("3A. Playnext (Found in PL); playNextIndex reset to zero.");
                    playNextIndex = 0;
                    if (AppPrefs.playListModeIndex == 2){// repeat off
                        BGService.stopAudioAndHidePlayer();
                        Toast.makeText(context, context.getString(R.string.end_of_playlist), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Episode nextEpisode = playlist.get(playNextIndex);

                // Offline trace with 5 entries and playNextIndex 2: indices 2, 3 and 4 are checked
                // first, then 0 and 1. Index 1 is the current item, so it can be chosen again.
                // When no entry has a file, nothing plays.
                if (!isOnline){
                    Log.d(MainActivity.TAG, "3B. Playnext (no network) - playNextIndex:" + playNextIndex);
                    AppUtils.writeLog("3B. Playnext (no network) - playNextIndex:" + playNextIndex);

                    // priority 1 - find the next offline file and play it
                    boolean foundOfflineFile = false;
                    for (k = playNextIndex; k != playlist.size(); k++){
                        item = FeedUpdater.fromDownloadRecord(playlist.get(k));
                        if (AppUtils.hasLocalFile(item)){
                            foundOfflineFile = true;
                            break;
                        }
                    }

                    if (foundOfflineFile){
                        Log.d(MainActivity.TAG, "4. Found offline file to play k:" + k);
                        AppUtils.writeLog("4. Found offline file to play k:" + k);
                        if (uiPlayType == 0){
                            BGService.playAudioExo(context, item);
                        }else{
                            BGService.playVideo(context, item);
                        }
                    }else{
                        // priority 2 - find the first offline file before the current one and play it
                        for (k = 0; k != playNextIndex; k++){
                            // This search checks entries from the start of the list up to, but not
                            // including, playNextIndex, so it also covers the current item.
                            item = FeedUpdater.fromDownloadRecord(playlist.get(k));
                            if (AppUtils.hasLocalFile(item)){
                                if (uiPlayType == 0){
                                    BGService.playAudioExo(context, item);
                                }else{
                                    BGService.playVideo(context, item);
                                }
                                break;
                            }
                        }

                    }

                }else{
                    // Online, the next entry plays without a local-file check, and playAudioExo
                    // chooses between file and stream itself.
                    item = FeedUpdater.fromDownloadRecord(nextEpisode);
                    if (uiPlayType == 0){
                        BGService.playAudioExo(context, item);
                    }else{
                        BGService.playVideo(context, item);
                    }
                }

            }

        } else if (AppPrefs.playListModeIndex == 3  ){ // shuffle

            // An entry counts as audio when its lowercased type contains "audio". These checks
            // ignore uiPlayType, so a list with no audio-typed entries stops here even for video
            // playback.
            boolean foundPlayableAudioFile = false;
            boolean foundEpisode = false;

            for (i = 0; i != playlist.size(); i++){
                Episode tempItem = playlist.get(i);
                PodcastTimeFormatter entry = FeedUpdater.fromDownloadRecord(tempItem);

                boolean isAvailable = AppUtils.hasLocalFile(entry);
                boolean isAudio = entry.item.itemType.toLowerCase(Locale.US).contains("audio");
                if (isAudio && isAvailable){
                    foundPlayableAudioFile = true;
                }

                if (isAudio){
                    foundEpisode = true;
                }
            }

            // Offline with no downloaded audio entry, playback stops and a toast explains why.
            if (!isOnline && !foundPlayableAudioFile){
                BGService.stopAudioAndHidePlayer();
                Toast.makeText(context, context.getString(R.string.no_offline_audio_file), Toast.LENGTH_LONG).show();
                return;
            }

            if (!foundEpisode){
                BGService.stopAudioAndHidePlayer();
                Toast.makeText(context, context.getString(R.string.no_audio_file), Toast.LENGTH_LONG).show();
                return;
            }

            // Any index can come up, the current item included. Offline, the pick plays only if it
            // has a local file; otherwise this call does nothing.
            Episode randomItem = playlist.get(random.nextInt(playlist.size()));
            // The pick may be the item that is playing now.
            item = FeedUpdater.fromDownloadRecord(randomItem);
            // play the random item of the list
            if (isOnline || AppUtils.hasLocalFile(item)){
                if (uiPlayType == 0){
                    BGService.playAudioExo(context, item);
                }else{
                    BGService.playVideo(context, item);
                }
            }

        } else if (AppPrefs.playListModeIndex == 1  ){ // repeat current track
            // Repeat-track works only on the ExoPlayer path; otherwise this mode does nothing. The
            // player is paused and sought to 0, then started again when the item has a local file
            // or the device is online. In every other case playback is stopped and the player
            // hidden.
            if (BGService.useExoPlayer && BGService.exoPlayer != null && exoPlayer.getPlayerControl() != null){
                boolean canPlay = false;
                if (BGService.currentItem != null){
                    canPlay = AppUtils.hasLocalFile(BGService.currentItem);
                }
                if (exoPlayer.getPlayerControl().canPause()){
                    exoPlayer.getPlayerControl().pause();
                }
                exoPlayer.seekTo(0L);
                boolean started;
                if (canPlay){
                    exoPlayer.getPlayerControl().start();
                    started = true;
                } else if (!canPlay && isOnline) {
                    exoPlayer.getPlayerControl().start();
                    started = true;
                } else {
                    started = false;
                }
                if (started){
                    BGService.showPlayerNotification(context);
                    AppUtils.sendEvent("play");
                    Toast.makeText(context, context.getString(R.string.play_mode_repeat_track), Toast.LENGTH_SHORT).show();
                } else{
                    BGService.stopAudioAndHidePlayer();
                }
            }
        }

        databaseHelper.close();
    }

    /**
     * Uses appContext for both the stop and the cancel, so it works from callers that have no
     * context.
     */
    public static void stopAudioAndHidePlayer() {
        BGService.stopPlayback(appContext);
        BGService.cancelPlayerNotification(appContext);
        AppUtils.sendEvent("hide_bottom_player");
        Log.d(MainActivity.TAG, "@stopAudioAndHidePlayer");
        AppUtils.writeLog("@stopAudioAndHidePlayer");
    }

    /**
     * Passes clear as false, so the playlist is read in reversed order: orderNum ascending.
     */
    public static void playNext(Context context, String itemUrl, int uiPlayType) {
        playNextFromPlaylist(context, itemUrl, uiPlayType, false);
    }

    /**
     * An empty feed URL sets the default bitmap synchronously. Otherwise the channel is found by
     * its feed URL and its image is loaded through Glide into ChannelImageTarget, which receives
     * the size, the feed URL and the file name. Any error sets the default bitmap and clears the
     * cache key.
     */
    static void loadFeedImage(Context context, String feedUrl) {
        Log.d(MainActivity.TAG, "#loadFeedImage");

        if (feedUrl == null || feedUrl.equals("")){
            BGService.channelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.channel_default_small);
            BGService.loadedImageUrl = "";
            return;
        }

        PodcastDatabase databaseHelper = new PodcastDatabase(context);
        Channel channel = databaseHelper.getChannelByUrl(feedUrl);
        databaseHelper.close();

        try {

            // The target size is 64 dp, capped at 128 px. At a density of 3, for example, 64 dp is
            // 192 px, so the cap of 128 applies.
            int size = AppUtils.dpToPx(context, 64);
            if (size > 128){
                size = 128;
            }

            if (channel.image == null || channel.image.equals("")){
                BGService.channelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.channel_default_small);
                BGService.loadedImageUrl = "";
                return;
            }

            String fullName = AppUtils.getImageFileName(channel.image);

            // A match on either the local file name or the raw image URL skips the reload and
            // keeps the current bitmap.
            if (BGService.loadedImageUrl.equals(fullName) || BGService.loadedImageUrl.equals(channel.image)){
                return;
            }

            Glide.with(BGService.appContext)
                    .load(fullName)
                    .asBitmap()
                    .placeholder(R.drawable.channel_default_small)
                    .into(new ChannelImageTarget(size, size, feedUrl, fullName, context));

        } catch (Exception e) {
            e.printStackTrace();
            BGService.channelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.channel_default_small);
            BGService.loadedImageUrl = "";
            return;
        }
    }

    /**
     * Id 1234 is shared by the player notification, the radio notification and startForeground, so
     * this cancels whichever of them is showing.
     */
    public static void cancelPlayerNotification(Context context) {
        if (notificationManager==null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        notificationManager.cancel(1234);

    }

    /**
     * notificationId is one per download. At 100% and complete, the file name
     * joins the expanded list.
     */
    public static void updateDownloadNotification(int notificationId, String fileName, int currentPercent, boolean complete) {

        if (BGService.appContext==null){
            return;
        }

        if (notificationManager==null) {
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent intent = new Intent(appContext, StartActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(appContext, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String contentText = appContext.getString(R.string.download) + ": " + currentPercent + "%";
        String summaryText = fileName.trim() + ": " + currentPercent + "%";

        // At 100% and complete, the text changes to "downloaded", the name is appended to the
        // inbox list, and the pending entry is dropped.
        if (currentPercent==100 && complete){
            // download completed
            contentText = appContext.getString(R.string.file_downloaded);
            // Lines accumulate until onCreate or DownloadClearMessageReceiver clears the list.
            downloadedNames += fileName + "\n";
            downloadProgress.remove(fileName);
        } else if (currentPercent==100 && !complete){
            downloadProgress.put(fileName, notificationId);
            return;
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(appContext.getString(R.string.bg_download));
        // A trailing newline gives no extra line: "a\nb\n" splits into two lines. An empty list
        // splits into one empty string, so list.length is never 0 and the inbox style is always
        // applied.
        String list[] = downloadedNames.split("\n");
        for(int i=0;i<list.length;i++) {
            inboxStyle.addLine(AppUtils.formatLine(list[i]));
        }

        // The summary line, "name: percent%", appears only while the download is below 100%.
        if (currentPercent!=100){
            inboxStyle.setSummaryText(summaryText);
        }

        // One builder is shared by all downloads and created on the first call, so the large icon,
        // the color and the content intent come from that call. Later calls change only the title,
        // text, style and small icon.
        if (downloadNotification==null){
            Bitmap bigIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);

            downloadNotification = new NotificationCompat.Builder(appContext)
                    .setContentTitle(fileName)
                    .setContentText(contentText)
                    .setSmallIcon(R.drawable.ic_notify_downloading)
                    .setColor(Color.GRAY)
                    .setLargeIcon(bigIcon)
                    .setOngoing(false)
                    .setContentIntent(pIntent);
            downloadNotification.build();

            if (list.length>0){
                downloadNotification.setStyle(inboxStyle);
                downloadNotification.setPriority(Notification.PRIORITY_MAX);
            }

        } else{
            downloadNotification
                    .setContentText(contentText)
                    .setContentTitle(fileName);

            if (list.length>0){

                downloadNotification.setStyle(inboxStyle);
                downloadNotification.setPriority(Notification.PRIORITY_MAX);
            }

            // The tick icon is set only on this update branch. A builder created by a call that
            // already reports 100% keeps the downloading icon for that post.
            if (currentPercent==100){
                downloadNotification.setSmallIcon(R.drawable.ic_stat_tick);
            }else{
                downloadNotification.setSmallIcon(R.drawable.ic_notify_downloading);
            }

        }

        PendingIntent pushIntent = null;

        if (BGService.appContext != null) {
            // Swiping the notification away broadcasts "notification_cancelled" to
            // DownloadClearMessageReceiver. FLAG_CANCEL_CURRENT gives each post a fresh
            // PendingIntent.
            Intent startServiceIntent = new Intent(appContext, DownloadClearMessageReceiver.class);
            startServiceIntent.setAction("notification_cancelled");
            pushIntent = PendingIntent.getBroadcast(appContext, 0, startServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        if (pushIntent!=null){
            downloadNotification.setDeleteIntent(pushIntent);
        }

        downloadNotification.setAutoCancel(true);

        // Each download posts under its own id, while the content comes from the shared builder.
        notificationManager.notify(notificationId, downloadNotification.build());

    }

    /**
     * The RemoteViews are created once and reused, and the subtitle line shows the stream URL. The
     * play/pause PendingIntent uses the same receiver and request code 0 as the player
     * notification's, and extras do not make PendingIntents distinct, so FLAG_UPDATE_CURRENT
     * leaves both buttons carrying the "mode" value set most recently.
     */
    private static void showRadioNotification(Context context) {
        if (notificationManager==null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (radioRemoteViews == null){
            radioRemoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_radio);
        }

        radioRemoteViews.setTextViewText(R.id.tvTitle, BGService.currentTitle);
        radioRemoteViews.setTextViewText(R.id.tvSubTitle, BGService.currentUrl);

        // pp
        Intent intentPp = new Intent();
        intentPp.setClass(context, HandlePlayerBroadcast.class);
        intentPp.putExtra("mode", "pp_radio");
        PendingIntent pendingPp = PendingIntent.getBroadcast(context, 0, intentPp, PendingIntent.FLAG_UPDATE_CURRENT);
        radioRemoteViews.setOnClickPendingIntent(R.id.btnPlayPause, pendingPp);

        // stream icon
        radioRemoteViews.setViewVisibility(R.id.ivStreamStatus, View.VISIBLE);

        //notification on click, start the app
        Intent intent = new Intent(context, StartActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (radioNotification == null){
            radioNotification = new NotificationCompat.Builder(context)
                    .setContentTitle(BGService.currentTitle)
                    .setSmallIcon(R.drawable.ic_notify_radio)
                    .setOngoing(true)
                    .setContent(radioRemoteViews)
                    .setContentIntent(pIntent);
        }else{
            radioNotification
                    .setContentTitle(BGService.currentTitle)
                    .setSmallIcon(R.drawable.ic_notify_radio)
                    .setOngoing(true)
                    .setContent(radioRemoteViews)
                    .setContentIntent(pIntent);
        }

        // play pause icon
        if (exoPlayer != null){
            // The playing flag is refreshed from the player before the icon is chosen. Without a
            // player the play icon shows.
            if (exoPlayer.getPlayerControl() != null){
                isPlayingFlag = exoPlayer.getPlayerControl().isPlaying();
            }

            if (isPlayingFlag){
                radioRemoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_pause);
            }else{
                radioRemoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_play);
            }

        } else{
            radioRemoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_play);
        }

        Notification notification = radioNotification.build();

        // Posting under 1234 replaces any player notification showing at the time.
        notificationManager.notify(1234, notification);

    }

    @SuppressLint("NewApi")
    static void showPlayerNotification(final Context context) {
        if (notificationManager==null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        final RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification_big);

        // Trace: at 30000 ms of 120000 ms this gives 25. A result of 0 is shown as 1. With both
        // values at 0 the quotient is NaN, which casts to 0 and so also shows as 1.
        int percent = (int) (( (double)  currentPosition / (double)duration ) * 100);
        if (percent==0){
            percent = 1;
        }

        int currentPositionInSecond = (int) (currentPosition/1000);
        int durationInSecond = (int) (duration/1000);
        String timePast = AppUtils.formatTime(currentPositionInSecond);
        String totalTime = AppUtils.formatTime(durationInSecond);
        if (exoPlayer!=null){
            if (!BGService.isLocalFile){
                secondaryProgress = exoPlayer.getBufferedPercentage();
            }else{
                secondaryProgress = 0;
            }
        }

        remoteViews.setTextViewText(R.id.tvTitle, BGService.currentTitle);
        bigRemoteViews.setTextViewText(R.id.tvTitle, BGService.currentTitle);

        String subtitle3 = "";
        // The whole build sits inside this check, so a null subtitle means no notification at all.
        if (BGService.subtitle!=null){
            String subtitle;
            String subtitle2;
            // With a non-empty subtitle, the small view shows the total time, blank when it is
            // "00:00", and the big view shows the subtitle. With an empty subtitle, both views
            // show episodeTitle.
            if (!BGService.subtitle.equals("")){
                subtitle = totalTime;
                if(totalTime.equals("00:00")){
                    subtitle = "";
                }
                subtitle2 = BGService.subtitle;

            } else{
                subtitle = BGService.episodeTitle;
                subtitle2 = BGService.episodeTitle;
            }

            // currentImageUrl holds the feed URL, so the third line shows that URL's host name. A
            // value that is not a URL shows the channel title, and an empty one leaves the line
            // blank.
            if (BGService.currentImageUrl!=null && !BGService.currentImageUrl.equals("")){
                try {
                    subtitle3 = new URL(BGService.currentImageUrl).getHost();
                } catch (MalformedURLException e) {
                    // not URL
                    e.printStackTrace();
                    subtitle3 = BGService.currentChannelTitle;
                }
            }

            subtitle = AppUtils.cleanText(subtitle);
            subtitle2 = AppUtils.cleanText(subtitle2);
            subtitle3 = AppUtils.decodeText(context, subtitle3);

            remoteViews.setTextViewText(R.id.tvSubTitle, subtitle);
            bigRemoteViews.setTextViewText(R.id.tvSubTitle, subtitle2);
            bigRemoteViews.setTextViewText(R.id.tvSubTitle2, subtitle3);
            bigRemoteViews.setTextViewText(R.id.tvDuration, totalTime);

            // pp
            Intent intentPp = new Intent();
            intentPp.setClass(context, HandlePlayerBroadcast.class);
            intentPp.putExtra("mode", "pp");
            // Request codes 0 to 3 keep the four PendingIntents to the same receiver apart. With
            // one shared code, FLAG_UPDATE_CURRENT would leave every button with the last mode
            // set.
            PendingIntent pendingPp = PendingIntent.getBroadcast(context, 0, intentPp, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btnPlayPause, pendingPp);
            bigRemoteViews.setOnClickPendingIntent(R.id.btnPlayPause, pendingPp);

            // next
            Intent intentNext = new Intent();
            intentNext.setClass(context, HandlePlayerBroadcast.class);
            intentNext.putExtra("mode", "nn");
            PendingIntent pendingNext = PendingIntent.getBroadcast(context, 1, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btnNext, pendingNext);
            bigRemoteViews.setOnClickPendingIntent(R.id.btnNext, pendingNext);

            // stop
            Intent intentStop = new Intent();
            intentStop.setClass(context, HandlePlayerBroadcast.class);
            intentStop.putExtra("mode", "ss");
            PendingIntent pendingStop = PendingIntent.getBroadcast(context, 2, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btnStop, pendingStop);
            bigRemoteViews.setOnClickPendingIntent(R.id.btnStop, pendingStop);

            // prev
            Intent intentPrev = new Intent();
            intentPrev.setClass(context, HandlePlayerBroadcast.class);
            intentPrev.putExtra("mode", "prev");
            PendingIntent pendingPrev = PendingIntent.getBroadcast(context, 3, intentPrev, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btnPrev, pendingPrev);
            bigRemoteViews.setOnClickPendingIntent(R.id.btnPrev, pendingPrev);

            // A local file hides the streaming icon and shows the download status in the big view.
            // A stream does the reverse.
            if (BGService.isLocalFile){
                remoteViews.setViewVisibility(R.id.ivStreamStatus, View.GONE);
                bigRemoteViews.setViewVisibility(R.id.ivStreamStatus, View.GONE);
                bigRemoteViews.setViewVisibility(R.id.tvDownloadStatus, View.VISIBLE);
            } else{
                remoteViews.setViewVisibility(R.id.ivStreamStatus, View.VISIBLE);
                bigRemoteViews.setViewVisibility(R.id.ivStreamStatus, View.VISIBLE);
                bigRemoteViews.setViewVisibility(R.id.tvDownloadStatus, View.GONE);
            }

            if (isPlayingFlag){
                remoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_pause);
                bigRemoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_pause);
            }else{
                remoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_play_4_large_notification);
                bigRemoteViews.setImageViewResource(R.id.btnPlayPause, R.drawable.ic_action_play_4_large_notification);
            }

            if (BGService.channelBitmap==null){
                remoteViews.setImageViewResource(R.id.ivImage, R.drawable.channel_default);
                bigRemoteViews.setImageViewResource(R.id.ivImage, R.drawable.channel_default);
            }else{
                remoteViews.setImageViewBitmap(R.id.ivImage, BGService.channelBitmap);
                bigRemoteViews.setImageViewBitmap(R.id.ivImage, BGService.channelBitmap);
            }

            //notification on click, start the app
            Intent intent = new Intent(context, StartActivity.class);
            // The same request code, 5, and the same intent are used by the download and radio
            // notifications, so all of them share one PendingIntent for opening the app.
            PendingIntent pIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int smallIconId = R.drawable.ic_notify_top2_stream;
            if (BGService.isLocalFile){
                smallIconId = R.drawable.ic_notify_top2;
            }
            if (playerNotification == null){
                playerNotification = new NotificationCompat.Builder(context)
                        .setContentTitle(BGService.currentTitle)
                        .setContentText(timePast + "/" + totalTime)
                        .setSmallIcon(smallIconId)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContent(remoteViews)
                        .setContentIntent(pIntent);
            }else{
                playerNotification
                        .setContentTitle(BGService.currentTitle)
                        .setContentText(timePast + "/" + totalTime)
                        .setSmallIcon(smallIconId)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContent(remoteViews)
                        .setContentIntent(pIntent);
            }

            //building the notification
            builtNotification = playerNotification.build();

            // The progress bars are set on the built notification's views, because the builder
            // holds only the RemoteViews. The big view is attached directly, and only on API 16
            // and later.
            builtNotification.contentView.setProgressBar(R.id.progressBar, 100, percent, false);
            builtNotification.contentView.setInt(R.id.progressBar, "setSecondaryProgress", secondaryProgress);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {// expandable from 4.1 android
                builtNotification.bigContentView = bigRemoteViews;
                builtNotification.bigContentView.setProgressBar(R.id.progressBar, 100, percent, false);
                builtNotification.bigContentView.setInt(R.id.progressBar, "setSecondaryProgress", secondaryProgress);
            }

            if(notificationCounter < Long.MAX_VALUE){
                notificationCounter += 1;
            }else{
                notificationCounter = 0;
            }

            Log.d(MainActivity.TAG, "notification: " + notificationCounter);

            notificationManager.notify(1234, builtNotification);

            // Sends the same total time and progress values to the in-app player.
            AppUtils.updateProgress(totalTime, percent, secondaryProgress);
        }
    }

    /**
     * Pauses only a MediaPlayer that is playing, and sends "play_pause" only in that case. The
     * flag keeps the state read before the pause.
     */
    public static void pauseMediaPlayer() {
        if (mediaPlayerHolder != null){
            try {
                MediaPlayer mp = mediaPlayerHolder.getMediaPlayer();
                if (mp != null){
                    isPlayingFlag = mp.isPlaying();
                    if (isPlayingFlag){
                        mp.pause();
                        AppUtils.sendEvent("play_pause");
                    }

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    // state for UI
    public static void pausePlayback(){

        if (BGService.useExoPlayer){
            savePlayerPosition();
            try {
                if (BGService.exoPlayer != null) {
                    if (exoPlayer.getPlayerControl() != null){
                        isPlayingFlag = exoPlayer.getPlayerControl().isPlaying();
                        if (isPlayingFlag){
                            exoPlayer.getPlayerControl().pause();
                            AppUtils.sendEvent("play_pause");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else{
            if (mediaPlayerHolder != null){
                try {
                    MediaPlayer mp = mediaPlayerHolder.getMediaPlayer();
                    if (mp != null){
                        isPlayingFlag = mp.isPlaying();
                        if (isPlayingFlag){
                            mp.pause();
                            AppUtils.sendEvent("play_pause");
                        }

                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // radio play/pause button click event
    public static void togglePlayPause(Context context){
        if (!AppUtils.isOnline(context)){
            Toast.makeText(context, context.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
            return;
        }

        if (BGService.exoPlayer == null || BGService.currentUrl==null || BGService.currentUrl.equals("")){
            String radioUrl = AppPrefs.getInstance(context).getLastPlayRadioUrl();
            if (!radioUrl.equals("")){

                RadioStation station = null;
                PodcastDatabase db = new PodcastDatabase(context);
                SQLiteDatabase readableDb = db.getReadableDatabase();
                // The station is looked up by URL through a bound selection argument. When no row
                // matches, station stays null and the method returns after closing the database.
                Cursor cursor = readableDb.query("radio",
                        new String[] { "idpk", "name", "url", "title", "subtitle", "author", "format","xml", "tag","image","note", "orderNum","createDate", "modifyDate" }, "url=?",
                        new String[] { radioUrl }, null, null, null, null);

                if (cursor != null){
                    if (cursor.moveToFirst()){
                        int idIndex = cursor.getColumnIndex("idpk");
                        int nameIndex = cursor.getColumnIndex("name");
                        int urlIndex = cursor.getColumnIndex("url");
                        int titleIndex = cursor.getColumnIndex("title");
                        int subtitleIndex = cursor.getColumnIndex("subtitle");
                        int authorIndex = cursor.getColumnIndex("author");
                        int formatIndex = cursor.getColumnIndex("format");
                        int xmlIndex = cursor.getColumnIndex("xml");
                        int tagIndex = cursor.getColumnIndex("tag");
                        int imageIndex = cursor.getColumnIndex("image");
                        int descriptionIndex = cursor.getColumnIndex("note");
                        int orderNumIndex = cursor.getColumnIndex("orderNum");
                        int createDateIndex = cursor.getColumnIndex("createDate");
                        int modifyDateIndex = cursor.getColumnIndex("modifyDate");

                        int id = Integer.parseInt(cursor.getString(idIndex));
                        String name = cursor.getString(nameIndex);
                        String url = cursor.getString(urlIndex);
                        String title = cursor.getString(titleIndex);
                        String subtitle = cursor.getString(subtitleIndex);
                        String author = cursor.getString(authorIndex);
                        String format = cursor.getString(formatIndex);
                        String xml = cursor.getString(xmlIndex);
                        String tag = cursor.getString(tagIndex);
                        String image = cursor.getString(imageIndex);
                        String description = cursor.getString(descriptionIndex);
                        long orderNum = Long.parseLong(cursor.getString(orderNumIndex));
                        String createDate = cursor.getString(createDateIndex);
                        String modifyDate = cursor.getString(modifyDateIndex);

                        station = new RadioStation(id, name, url, title, subtitle, author, format, xml, tag, image, description, orderNum, createDate, modifyDate);
                    }

                    cursor.close();
                    readableDb.close();
                }else{
                    readableDb.close();
                }

                db.close();

                if (station == null){
                    return;
                }

                // The extension mapping follows chooseMediaType, but a radio URL has no item type
                // to fall back on, so an unknown extension gets 4.
                playUri = Uri.parse(station.url);
                contentId = "exo_player_sample";

                String externalURL = playUri.toString();
                if (externalURL.endsWith(".mp3") || externalURL.contains(".mp3?")) {
                    mediaType = 4;
                } else if (externalURL.endsWith(".mp4") || externalURL.contains(".mp4?")) {
                    mediaType = 3;
                } else if (externalURL.endsWith(".m4a") || externalURL.contains(".m4a?")) {
                    mediaType = 10;
                } else if (externalURL.endsWith(".mkv") || externalURL.contains(".mkv?")) {
                    mediaType = 7;
                } else if (externalURL.endsWith(".aac") || externalURL.contains(".aac?")) {
                    mediaType = 9;
                } else if (externalURL.endsWith(".ts") || externalURL.contains(".ts?")) {
                    mediaType = 8;
                } else if (externalURL.endsWith(".m3u8") || externalURL.contains(".m3u8?")) {
                    mediaType = 2;
                } else if (externalURL.endsWith(".m3u") || externalURL.contains(".m3u?")) {
                    mediaType = 2;
                } else if (externalURL.endsWith(".ism") || externalURL.contains(".ism?")) {
                    mediaType = 1;
                } else if (externalURL.endsWith(".webm") || externalURL.contains(".webm?")) {
                    mediaType = 6;
                } else {
                    mediaType = 4;
                }

                BGService.isPlayingFlag = false;

                // Radio state: the title shows the station URL, the duration is 0, the image is
                // cleared and subtitle is "", which later keeps savePlaybackState on the radio
                // branch.
                BGService.isRadioMode = true;
                BGService.secondaryProgress=0;
                BGService.subtitle = "";
                BGService.currentTitle = station.url;
                BGService.duration = 0;
                BGService.currentImageUrl="";
                BGService.currentUrl = station.url;

                // Prepares the player first, so the effects attach to the new session. Then the
                // player notification is swapped for the radio one.
                BGService.prepareExoPlayer(BGService.appContext);
                BGService.applyEqualizer();
                BGService.applyReverb();
                BGService.cancelPlayerNotification(BGService.appContext);
                BGService.showRadioNotification(BGService.appContext);

            }
            return;
        }

        try {
            isPlayingFlag = exoPlayer.getPlayerControl().isPlaying();

            if (isPlayingFlag){
                exoPlayer.getPlayerControl().pause();
                AppUtils.sendEvent("play_pause");
            } else{

                exoPlayer.getPlayerControl().start();

                AppUtils.sendEvent("play");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    // state for UI and action from Media Button
    public static void stopPlayback(Context context){

        if (BGService.useExoPlayer){

            savePlayerPosition();

            if (exoPlayer != null) {
                if (exoPlayer.getPlayerControl() != null){
                    exoPlayer.getPlayerControl().pause();
                }

                BGService.currentItem = null;
                BGService.currentUrl="";
                BGService.currentTitle = "";
                BGService.episodeTitle = "";
                BGService.subtitle = "";
                BGService.channelBitmap = null;
                BGService.loadedImageUrl = "";
                BGService.currentImageUrl = "";
                // currentItem is already null here, so the save inside releaseExoPlayer returns
                // early. The position was stored above.
                BGService.releaseExoPlayer();
            }

            BGService.stopProgressTimer();

        }

    }

    // UI action
    public static void toggleMainPlayback(final Context context) {
        if (context == null){
            return;
        }

        if(BGService.useExoPlayer){
            savePlayerPosition();

            if (BGService.exoPlayer == null || BGService.currentUrl==null || BGService.currentUrl.equals("")){

                String lastPlayChannelFeedUrl = AppPrefs.getInstance(context).getLastPlayChannelFeedUrl();
                String lastPlayItemUrl = AppPrefs.getInstance(context).getLastPlayItemUrl();

                // && binds tighter than ||, so this reads as "feed URL set" or "item URL empty".
                // Trace: a feed of "" with an item URL set goes to the else branch, which finds
                // the feed URL through the item's channel and stores it.
                if (lastPlayChannelFeedUrl != null && !lastPlayChannelFeedUrl.equals("")
                        || lastPlayItemUrl.equals("")){

                    PodcastDatabase databaseHelper = new PodcastDatabase(context);

                    EpisodeItem item = databaseHelper.getItemByUrl(lastPlayItemUrl);

                    databaseHelper.close();

                    // Nothing plays when no row matches the stored item URL.
                    if (item != null){
                        BGService.currentItem = FeedUpdater.wrapItem(item);
                        BGService.currentItem.label = lastPlayChannelFeedUrl;

                        BGService.currentUrl = BGService.currentItem.item.itemUrl;
                        BGService.currentTitle = BGService.currentItem.item.title;
                        BGService.episodeTitle = BGService.currentItem.item.summary.trim();
                        BGService.subtitle = BGService.currentItem.item.author.trim();
                        BGService.channelBitmap = null;
                        BGService.loadedImageUrl = "";
                        BGService.currentImageUrl = BGService.currentItem.label;// use feed url as image
                        BGService.playAudioExo(context, BGService.currentItem);
                    }

                } else {
                    // load lastPlayChannelFeedUrl from item
                    PodcastDatabase databaseHelper = new PodcastDatabase(context);

                    try {
                        EpisodeItem item = databaseHelper.getItemByUrl(lastPlayItemUrl);
                        if (item != null){
                            int channelIdfk = (int) item.channelIdfk;

                            if (channelIdfk != -1){
                                Channel channel = databaseHelper.getChannel(channelIdfk);

                                if (channel != null){
                                    String channelFeedUrl = channel.url;
                                    AppPrefs.getInstance(context);
                                    AppPrefs.setLastPlayChannelFeedUrl(channelFeedUrl);
                                    AppPrefs.getInstance(context);
                                    AppPrefs.setLastPlayItemUrl(lastPlayItemUrl);

                                    BGService.currentItem = FeedUpdater.wrapItem(item);
                                    BGService.currentItem.label = channelFeedUrl;

                                    BGService.currentUrl = BGService.currentItem.item.itemUrl;
                                    BGService.currentTitle = BGService.currentItem.item.title;
                                    BGService.episodeTitle = BGService.currentItem.item.summary.trim();
                                    BGService.subtitle = BGService.currentItem.item.author.trim();
                                    BGService.channelBitmap = null;
                                    BGService.loadedImageUrl = "";
                                    BGService.currentImageUrl = BGService.currentItem.label;// use feed url as image
                                    BGService.playAudioExo(context, BGService.currentItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally{
                        try { databaseHelper.close(); } catch (Exception e) {}
                    }

                }

            } else{

                try {
                    // Pausing stops the progress timer and starting restarts it, so the timer runs
                    // only while playing.
                    boolean isPlayNow = exoPlayer.getPlayerControl().isPlaying();
                    isPlayingFlag = isPlayNow;
                    if (isPlayNow){// is playing, action: pause it
                        exoPlayer.getPlayerControl().pause();
                        AppUtils.sendEvent("play_pause");
                        BGService.stopProgressTimer();

                    } else{// not playing, action: play it

                        exoPlayer.getPlayerControl().start();

                        AppUtils.sendEvent("play");

                        // need to reset the main timer here
                        BGService.startProgressTimer();

                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }

            // "toggle_pp" is sent on every ExoPlayer-path call, including calls where nothing
            // could be restored.
            AppUtils.sendEvent("toggle_pp");

        } else{

            // Toggles an existing MediaPlayer and returns. The restore code below runs only when
            // the holder or the URL is missing.
            if (mediaPlayerHolder != null && (BGService.currentUrl!=null && BGService.currentUrl != "")){

                if (mediaPlayerHolder != null){
                    try {
                        MediaPlayer mp = mediaPlayerHolder.getMediaPlayer();
                        if (mp != null){
                            isPlayingFlag = mp.isPlaying();
                            if (isPlayingFlag){
                                mp.pause();
                                AppUtils.sendEvent("play_pause");
                            }
                            else {
                                mp.start();
                                AppUtils.sendEvent("play");
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                return;
            }

            // The same precedence applies as on the ExoPlayer path. Inside, the item is found by
            // the stored channel's id together with the trimmed item URL.
            String lastPlayChannelFeedUrl = AppPrefs.getInstance(context).getLastPlayChannelFeedUrl();
            String lastPlayItemUrl = AppPrefs.getInstance(context).getLastPlayItemUrl();

            if (lastPlayChannelFeedUrl != null && !lastPlayChannelFeedUrl.equals("")
                    || lastPlayItemUrl.equals("")){

                if (lastPlayChannelFeedUrl != null && !lastPlayChannelFeedUrl.equals("")){

                    PodcastDatabase databaseHelper = new PodcastDatabase(context);

                    try {
                        Channel channel = databaseHelper.getChannelByUrl(lastPlayChannelFeedUrl);
                        if (channel != null){
                            int rssIndex = channel.id;

                            EpisodeItem item = null;
                            SQLiteDatabase db = databaseHelper.getReadableDatabase();
                            // The selection uses bound arguments for the channel id and the URL.
                            Cursor cursor = db.query(
                                    "item",
                                    new String[] { "idpk", "title", "subtitle", "author", "image", "summary", "guid", "pubDate", "explicit", "duration","durationNum","itemUrl", "itemType","itemLengthText", "itemFilesize","seekToNum","errorNum", "playNum","seenNum","favNum","deleteNum", "orderNum","channelIdfk", "localfile", "language", "pubDateNum", "xml", "tag", "createDate", "modifyDate" },
                                    "channelIdfk =? AND itemUrl =?",
                                    new String[] { String.valueOf(rssIndex), lastPlayItemUrl.trim() }, null, null, null, null);

                            if (cursor != null){
                                if (cursor.moveToFirst()){
                                    int idfpkIndex = cursor.getColumnIndex("idpk");
                                    int titleIndex = cursor.getColumnIndex("title");
                                    int subtitleIndex = cursor.getColumnIndex("subtitle");
                                    int authorIndex = cursor.getColumnIndex("author");
                                    int imageIndex = cursor.getColumnIndex("image");
                                    int summaryIndex = cursor.getColumnIndex("summary");
                                    int guidIndex = cursor.getColumnIndex("guid");
                                    int pubDateIndex = cursor.getColumnIndex("pubDate");
                                    int explicitIndex = cursor.getColumnIndex("explicit");
                                    int durationIndex = cursor.getColumnIndex("duration");
                                    int durationNumIndex = cursor.getColumnIndex("durationNum");
                                    int itemUrlIndex = cursor.getColumnIndex("itemUrl");
                                    int itemTypeIndex = cursor.getColumnIndex("itemType");
                                    int itemLengthTextIndex = cursor.getColumnIndex("itemLengthText");
                                    int itemFilesizeIndex = cursor.getColumnIndex("itemFilesize");
                                    int seekToNumIndex = cursor.getColumnIndex("seekToNum");
                                    int errorNumIndex = cursor.getColumnIndex("errorNum");
                                    int playNumIndex = cursor.getColumnIndex("playNum");
                                    int seenNumIndex = cursor.getColumnIndex("seenNum");
                                    int favNumIndex = cursor.getColumnIndex("favNum");
                                    int deleteNumIndex = cursor.getColumnIndex("deleteNum");
                                    int orderNumIndex = cursor.getColumnIndex("orderNum");
                                    int channelIdfkIndex = cursor.getColumnIndex("channelIdfk");
                                    int localfileIndex = cursor.getColumnIndex("localfile");
                                    int languageIndex = cursor.getColumnIndex("language");
                                    int pubDateNumIndex = cursor.getColumnIndex("pubDateNum");
                                    int xmlIndex = cursor.getColumnIndex("xml");
                                    int tagIndex = cursor.getColumnIndex("tag");
                                    int createDateIndex = cursor.getColumnIndex("createDate");
                                    int modifyDateIndex = cursor.getColumnIndex("modifyDate");

                                    int idpk = Integer.parseInt(cursor.getString(idfpkIndex));
                                    String title = cursor.getString(titleIndex);
                                    String subtitle = cursor.getString(subtitleIndex);
                                    String author = cursor.getString(authorIndex);
                                    String image = cursor.getString(imageIndex);
                                    String summary = cursor.getString(summaryIndex);
                                    String guid = cursor.getString(guidIndex);
                                    String pubDate = cursor.getString(pubDateIndex);
                                    String explicit = cursor.getString(explicitIndex);
                                    String duration = cursor.getString(durationIndex);
                                    long durationNum = Long.parseLong(cursor.getString(durationNumIndex));
                                    String itemUrl = cursor.getString(itemUrlIndex);
                                    String itemType = cursor.getString(itemTypeIndex);
                                    String itemLengthText = cursor.getString(itemLengthTextIndex);
                                    long itemFilesize = Long.parseLong(cursor.getString(itemFilesizeIndex));
                                    long seekToNum = Long.parseLong(cursor.getString(seekToNumIndex));
                                    long errorNum = Long.parseLong(cursor.getString(errorNumIndex));
                                    long playNum = Long.parseLong(cursor.getString(playNumIndex));
                                    long seenNum = Long.parseLong(cursor.getString(seenNumIndex));
                                    long favNum = Long.parseLong(cursor.getString(favNumIndex));
                                    long deleteNum = Long.parseLong(cursor.getString(deleteNumIndex));
                                    long orderNum = Long.parseLong(cursor.getString(orderNumIndex));
                                    long channelIdfk = Long.parseLong(cursor.getString(channelIdfkIndex));
                                    String localfile = cursor.getString(localfileIndex);
                                    String language = cursor.getString(languageIndex);
                                    long pubDateNum = Long.parseLong(cursor.getString(pubDateNumIndex));
                                    String xml = cursor.getString(xmlIndex);
                                    String tag = cursor.getString(tagIndex);
                                    String createDate = cursor.getString(createDateIndex);
                                    String modifyDate = cursor.getString(modifyDateIndex);

                                    item = new EpisodeItem(idpk, title, subtitle, author, image, summary, guid, pubDate, explicit, duration, durationNum,itemUrl, itemType,itemLengthText, itemFilesize,seekToNum,errorNum, playNum,seenNum,favNum,deleteNum, orderNum,channelIdfk, localfile, language, pubDateNum, xml, tag, createDate, modifyDate);
                                    cursor.close();
                                    db.close();
                                } else {
                                    cursor.close();
                                    db.close();
                                }
                            }else{
                                db.close();
                            }

                            BGService.mediaPlayerHolder=new SoundPlayer("audio_player");

                            BGService.currentItem = FeedUpdater.wrapItem(item);
                            BGService.currentItem.label = lastPlayChannelFeedUrl;

                            BGService.currentUrl = BGService.currentItem.item.itemUrl;
                            BGService.currentTitle = BGService.currentItem.item.title;
                            BGService.episodeTitle = BGService.currentItem.item.summary.trim();
                            BGService.subtitle = BGService.currentItem.item.author.trim();
                            BGService.channelBitmap = null;
                            BGService.loadedImageUrl = "";
                            BGService.currentImageUrl = BGService.currentItem.label;// use feed url as image
                            // useExoPlayer is false on this path, so playAudioExo passes the item
                            // on to playAudioMediaPlayer.
                            BGService.playAudioExo(context, BGService.currentItem);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try { databaseHelper.close(); } catch (Exception e) {}
                    }

                }

            } else{

                PodcastDatabase databaseHelper = new PodcastDatabase(context);

                try {
                    EpisodeItem item = databaseHelper.getItemByUrl(lastPlayItemUrl);
                    if (item != null){
                        int channelIdfk = (int) item.channelIdfk;

                        if (channelIdfk != -1){
                            Channel channel = databaseHelper.getChannel(channelIdfk);

                            if (channel != null){
                                String channelFeedUrl = channel.url;
                                AppPrefs.getInstance(context);
                                AppPrefs.setLastPlayChannelFeedUrl(channelFeedUrl);
                                AppPrefs.getInstance(context);
                                AppPrefs.setLastPlayItemUrl(lastPlayItemUrl);

                                BGService.mediaPlayerHolder=new SoundPlayer("audio_player");

                                BGService.currentItem = FeedUpdater.wrapItem(item);
                                BGService.currentItem.label = channelFeedUrl;

                                BGService.currentUrl = BGService.currentItem.item.itemUrl;
                                BGService.currentTitle = BGService.currentItem.item.title;
                                BGService.episodeTitle = BGService.currentItem.item.summary.trim();
                                BGService.subtitle = BGService.currentItem.item.author.trim();
                                BGService.channelBitmap = null;
                                BGService.loadedImageUrl = "";
                                BGService.currentImageUrl = BGService.currentItem.label;// use feed url as image
                                BGService.playAudioExo(context, BGService.currentItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try { databaseHelper.close(); } catch (Exception e) {}
                }

            }

        }
    }

    /**
     * Asks whichever engine the useExoPlayer flag selects. It returns false when that engine or
     * its control is missing.
     */
    public static boolean isPlaying(){
        if (BGService.useExoPlayer){
            if (BGService.exoPlayer != null && BGService.exoPlayer.getPlayerControl() != null){
                return BGService.exoPlayer.getPlayerControl().isPlaying();
            }
        }else{
            if (BGService.mediaPlayerHolder!=null && BGService.mediaPlayerHolder.getMediaPlayer()!= null){
                return BGService.mediaPlayerHolder.getMediaPlayer().isPlaying();
            }
        }
        return false;
    }

    /**
     * Sends an explicit broadcast to HandlePlayerBroadcast. "pp", "nn" and "prev" match the
     * notification buttons, while the video modes "nnv" and "prevv" are sent only by the helpers
     * below.
     */
    public static void sendPlayPauseBroadcast(Context context){
        Intent intent = new Intent();
        intent.setClass(context, HandlePlayerBroadcast.class);
        intent.putExtra("mode", "pp");
        context.sendBroadcast(intent);
    }

    public static void sendNextBroadcast(Context context){
        Intent intent = new Intent();
        intent.setClass(context, HandlePlayerBroadcast.class);
        intent.putExtra("mode", "nn");
        context.sendBroadcast(intent);
    }

    public static void sendPrevBroadcast(Context context){
        Intent intent = new Intent();
        intent.setClass(context, HandlePlayerBroadcast.class);
        intent.putExtra("mode", "prev");
        context.sendBroadcast(intent);
    }

    public static void sendNextVideoBroadcast(Context context){
        Intent intent = new Intent();
        intent.setClass(context, HandlePlayerBroadcast.class);
        intent.putExtra("mode", "nnv");
        context.sendBroadcast(intent);
    }

    public static void sendPrevVideoBroadcast(Context context){
        Intent intent = new Intent();
        intent.setClass(context, HandlePlayerBroadcast.class);
        intent.putExtra("mode", "prevv");
        context.sendBroadcast(intent);
    }

    /**
     * Seeks to value percent of the duration and keeps playing. Nothing happens while the duration
     * is 0 or less.
     */
    public static void seekToPercent(int value){

        if (BGService.useExoPlayer) {

            try {
                if (BGService.exoPlayer != null && BGService.exoPlayer.getPlayerControl() != null){
                    currentPosition = BGService.exoPlayer.getPlayerControl().getCurrentPosition();
                    duration = BGService.exoPlayer.getPlayerControl().getDuration();
                    isPlayingFlag = BGService.exoPlayer.getPlayerControl().isPlaying();

                    if (duration > 0){
                        try {
                            // Trace: a duration of 123456 ms gives 1234 ms per percent, so 50
                            // seeks to 61700 ms. Rounding down means 100 lands at 123400 ms, just
                            // before the end.
                            int onePercent = (int) (duration / 100.0F);
                            int targetPosition = onePercent * value;
                            BGService.exoPlayer.seekTo(targetPosition);
                            BGService.exoPlayer.setPlayWhenReady(true);
                            AppUtils.sendEvent("play");

                        } catch (IllegalStateException e) {
                            AppUtils.sendEvent("play_error");
                        }
                    }
                }
            } catch (Exception e) {
            }

            // The new position is saved after the seek, even when the seek failed or no player
            // existed.
            savePlayerPosition();

        } else{

            if (mediaPlayerHolder!=null){
                MediaPlayer mp = mediaPlayerHolder.getMediaPlayer();
                if (mp != null){
                    try {
                        currentPosition = mp.getCurrentPosition();
                        BGService.duration = mp.getDuration();
                        isPlayingFlag = mp.isPlaying();

                        if (duration > 0){
                            try {
                                // Integer division here gives the same 1234 ms per percent for
                                // 123456 ms as the float path above.
                                int onePercent = (int) (duration / 100);
                                int targetPosition = onePercent * value;
                                mp.seekTo(targetPosition);
                                mp.start();
                                AppUtils.sendEvent("play");

                            } catch (IllegalStateException e) {
                                AppUtils.sendEvent("play_error");
                            }
                        }
                    } catch (Exception e) {
                    }

                }

            }
        }
    }


    /**
     * Deletes the file unless it is the item playing right now. The database row is removed either
     * way, then downloadQueue is rebuilt and the UI is told.
     */
    public static void deleteDownloadedFile(PodcastTimeFormatter item, Context context) {

        if (BGService.currentUrl==null){
            BGService.currentUrl = "";
        }

        if (item.item.itemUrl==null || item.item.itemUrl.equals("")){
            return;
        }

        String fullName = AppUtils.getLocalFileName(item.item.itemUrl);

        if (AppUtils.fileExists(fullName)){
            // The file is kept only while playback is on and currentUrl contains its path.
            if (!BGService.isPlaying() || !BGService.currentUrl.contains(fullName)){
                AppUtils.deleteFile(fullName);
            }
        }

        PodcastDatabase databaseHelper = new PodcastDatabase(context);
        DownloadItem download = databaseHelper.getDownloadByUrl(item.item.itemUrl);
        if (download != null){
            int dbDeletedID = databaseHelper.deleteDownload(download);
            Log.d(MainActivity.TAG, "Deleted Record:" + download.id + " " + download.name + " " + dbDeletedID);
        }
        databaseHelper.close();

        reloadDownloadQueue(context);

        // With an activity in the foreground, the UI update runs on its thread. Otherwise a
        // "file_deleted" event is sent.
        if (Appi.getCurrentActivity()!=null){
            try {
                AppUtils.runOnUi(Appi.getCurrentActivity(), new FileDeletedRunnable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            AppUtils.sendEvent("file_deleted");
        }

    }

    private static void reloadFeeds() {
        // Nothing happens while reloadBlocked is set or before onCreate has set appContext.
        if (BGService.appContext != null && !reloadBlocked){
            try {

                AppUtils.writeLog("Running reloadRSSBackground()...");

                List<Channel> list = new PodcastDatabase(BGService.appContext).getChannels();
                ArrayList<String> urlList = new ArrayList<>();
                for (int i=0; i!=list.size(); i++){
                    urlList.add(list.get(i).url);
                }
                String[] paths = urlList.toArray(new String[urlList.size()]);

                // The last refresh time is recorded only when online, while the tasks start
                // regardless.
                if (paths.length>0){
                    if (AppUtils.isOnline(BGService.appContext)){
                        AppPrefs.getInstance(BGService.appContext);
                        AppPrefs.setLastRetrieveRssTime(Calendar.getInstance().getTimeInMillis());
                    }

                    // One RssUpdateTask per feed, as the fragments start them; they run in turn,
                    // and the last one starts the queued downloads, as the swipe refresh does.
                    for (int i = 0; i != paths.length; i++) {
                        RssUpdateTask task = new RssUpdateTask(BGService.appContext);
                        if (i == paths.length - 1) {
                            task.setCallback(new RssUpdateCallback() {
                                @Override
                                public void onComplete() {
                                    dispatchDownloads(BGService.appContext);
                                }
                            });
                        }
                        task.execute(new String[] { paths[i] });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true on every path. With autoDeleteWhenIndex at 0, only a call with bg_run set
     * deletes anything. The UI refresh or skipFlag step below runs in both cases.
     */
    public static boolean runDeleteJob(Context context, boolean bg_run) {

        AppUtils.writeLog("*** BG Delete Job check ***");

        if (context!=null){
            try {
                if (AppPrefs.autoDeleteWhenIndex == 0 && !bg_run){
                    AppUtils.writeLog("*** Auto delete disabled ***");

                } else{
                    // The settings are reloaded before the delete preferences are read, so values
                    // saved elsewhere since the last load are used.
                    AppPrefs.getInstance(context).loadSettings();

                    // load from database
                    PodcastDatabase databaseHelper = new PodcastDatabase(BGService.appContext);
                    List<Episode> all = databaseHelper.getPlaylists();
                    for (int i=0; i!=all.size(); i++){
                        Episode episode = all.get(i);
                        episode.downloadTask = PlaylistFragment.loadEpisode(databaseHelper, (int) episode.itemIdfk);// may be null
                    }
                    databaseHelper.close();

                    // keep the item that is playing now
                    try {
                        // The item that is playing is removed from the list before the delete
                        // steps, so neither deletion touches it. This runs only while playback is
                        // on.
                        if (BGService.isPlaying()){
                            Iterator<Episode> ite = all.iterator();
                            while(ite.hasNext()){
                                EpisodeItem playing = ite.next().downloadTask;
                                if (playing != null && playing.itemUrl.equals(BGService.currentUrl)){
                                    ite.remove();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Index 1 deletes entries older than 90 days, 2 older than 30 days and 3 older
                    // than 7 days, as the negative day counts passed in say.
                    if (AppPrefs.autoDeleteOutdatedIndex != 0){
                        if (AppPrefs.autoDeleteOutdatedIndex == 1){
                            AppUtils.writeLog("> Auto delete playlist item added more than 3 month...");
                            PlaylistFragment.deleteOutdatedItems(all, -90, Appi.getCurrentActivity(), BGService.appContext, false);

                        } else if (AppPrefs.autoDeleteOutdatedIndex == 2){
                            AppUtils.writeLog("> Auto delete playlist item added more than 1 month...");
                            PlaylistFragment.deleteOutdatedItems(all, -30, Appi.getCurrentActivity(), BGService.appContext, false);

                        } else if (AppPrefs.autoDeleteOutdatedIndex == 3){
                            AppUtils.writeLog("> Auto delete playlist item added more than 7 days...");
                            PlaylistFragment.deleteOutdatedItems(all, -7, Appi.getCurrentActivity(), BGService.appContext, false);
                        }
                    } else{
                        AppUtils.writeLog("> Playlist outdated item auto delete skipped.");
                    }


                    if (AppPrefs.autoDeleteFinishedIndex == 1){
                        AppUtils.writeLog("> Playlist finished item auto delete...");
                        PlaylistFragment.deleteFinishedItems(all, Appi.getCurrentActivity(), BGService.appContext, false);
                    } else{
                        AppUtils.writeLog("> Playlist finished item auto delete skipped.");
                    }

                    AppUtils.writeLog("*** Auto delete completed ***");
                }

                try {
                    // A visible activity gets a refresh on its UI thread. With no activity, a
                    // finishing one, or an error, skipFlag is set instead.
                    if (Appi.getCurrentActivity() != null){
                        if (!Appi.getCurrentActivity().isFinishing()){
                            AppUtils.runOnUi(Appi.getCurrentActivity(), new MainHandlerRunnable());
                        }else{
                            BGService.skipFlag = true;
                        }
                    }else{
                        BGService.skipFlag = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    BGService.skipFlag = true;
                }

            } catch (Exception e) {
                e.printStackTrace();

                Log.d(MainActivity.TAG, "*** Auto delete exit with catched exception: " + e.getMessage());
                AppUtils.writeLog("*** Auto delete exit with catched exception: " + e.getMessage());
            }
        }

        return true;
    }

    /**
     * Refreshes the feeds only when the device is online and both the Wi-Fi rule and the charging
     * rule allow it. It returns false on every path, including after a refresh.
     */
    public static boolean checkBackgroundJobConditions(Context context) {
        try {

            boolean chargingAllowed = true;

            if (context != null && AppUtils.isOnline(context)){
                boolean hasWifi = AppUtils.isWifiConnected(context);
                boolean isCharging = AppUtils.isCharging(context);

                AppPrefs.getInstance(context).loadSettings();

                // check 1 - requireWifi
                boolean wifiAllowed;
                // wifiAllowed is false only when Wi-Fi is required and not connected.
                if (!AppPrefs.downloadRequireWifi){
                    wifiAllowed = true;
                } else if (AppPrefs.downloadRequireWifi && hasWifi){
                    wifiAllowed = true;
                } else{
                    wifiAllowed = false;
                }

                // check 2 - requireCharging
                if (AppPrefs.downloadRequireCharging && (!AppPrefs.downloadRequireCharging || !isCharging)){
                    // This condition reduces to "charging required and not charging".
                    chargingAllowed = false;
                }

                AppUtils.writeLog("*** BG Job pre-conditions check ***");

                AppUtils.writeLog("Wifi:" + wifiAllowed);
                AppUtils.writeLog("Charging:" + chargingAllowed);

                // reloadFeeds adds its own reloadBlocked and context checks.
                if (wifiAllowed && chargingAllowed){
                    // refresh rss in background
                    BGService.reloadFeeds();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a fresh PresetReverb at priority 1 on the active session, releasing the previous one
     * first. The preset is set before the enable flag. The reverb stays off when surroundIndex is
     * 0 or the equalizer switch is off. All failures are printed and not passed on.
     */
    public static void applyReverb() {

        if (BGService.useExoPlayer || mediaPlayer != null){
            Context con = BGService.appContext;
            int sessionId = BGService.useExoPlayer ? Player.audioSessionId : mediaPlayer.getAudioSessionId();
            if (con!=null){
                try {
                    if (presetReverb != null){
                        presetReverb.release();
                    }
                    presetReverb = new PresetReverb(1, sessionId);
                    presetReverb.setPreset((short) AppPrefs.surroundIndex);
                    if (AppPrefs.surroundIndex == 0 || !AppPrefs.useEq){
                        presetReverb.setEnabled(false);
                    } else{
                        presetReverb.setEnabled(true);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Unregisters and then registers again, so the receiver is registered once more with the
     * AudioManager.
     */
    public static void resetMediaButton(Context context){
        if (context!=null){
            unregisterMediaButton();
            registerMediaButton(context);
        }
    }

    public static void cancelDownloadNotification(){
        // Runs only when no DownloadTask is running and at least one pending entry exists. It
        // cancels and removes one entry per call, the first in the Hashtable's iteration order,
        // then retries the downloads. With three entries, three calls are needed.
        if (!DownloadTask.isRunning && downloadProgress.size()>0){
            Context context = BGService.appContext;
            if (notificationManager==null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (downloadProgress.size()==0){
                notificationManager.cancel(DownloadTask.timeout);
            }else{
                Iterator<String> iterator = downloadProgress.keySet().iterator();
                if (iterator.hasNext()) {
                    String fileName = iterator.next();
                    int notificationId =  downloadProgress.get(fileName);
                    notificationManager.cancel(notificationId);
                    iterator.remove();
                }
            }

            dispatchPendingDownloads(BGService.appContext);
        }
    }

    /**
     * Cycles repeat list 0 → repeat track 1 → repeat off 2 → shuffle 3 → 0. Any other value is
     * left unchanged. The previous toast is cancelled so that repeated presses show only the
     * latest mode.
     */
    public static void toggleRepeatMode(Context context) {
        if (context != null){

            if (AppPrefs.playListModeIndex == 0){// repeat all -> repeat track
                AppPrefs.getInstance(context);
                AppPrefs.setPlayListModeIndex(1);
                if (toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(context, context.getString(R.string.play_mode_repeat_track), Toast.LENGTH_SHORT);
                toast.show();

            }else if (AppPrefs.playListModeIndex == 1){// repeat track -> repeat off
                AppPrefs.getInstance(context);
                AppPrefs.setPlayListModeIndex(2);
                if (toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(context, context.getString(R.string.play_mode_repeat_off), Toast.LENGTH_SHORT);
                toast.show();

            } else if (AppPrefs.playListModeIndex == 2){// repeat off -> shuffle
                AppPrefs.getInstance(context);
                AppPrefs.setPlayListModeIndex(3);
                if (toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(context, context.getString(R.string.play_mode_shuffle), Toast.LENGTH_SHORT);
                toast.show();
            }else if (AppPrefs.playListModeIndex == 3){// shuffle -> repeat list
                AppPrefs.getInstance(context);
                AppPrefs.setPlayListModeIndex(0);
                if (toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(context, context.getString(R.string.play_mode_repeat_list), Toast.LENGTH_SHORT);
                toast.show();
            }
        }

    }

}
