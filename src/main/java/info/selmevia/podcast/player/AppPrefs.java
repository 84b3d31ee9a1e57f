/*
 * Keeps the app's user settings in static fields and saves them in the application's default
 * SharedPreferences. getInstance builds one instance that holds the application context and the
 * preferences object. loadSettings then copies the stored values into the static fields, and any
 * key not yet saved keeps the field's current value. Static setters write one key with commit()
 * and then update the matching field, so the rest of the app reads settings straight from the
 * public fields. The setters write through the context captured by the constructor, so getInstance
 * must run before any setter is called. getLanguageCode maps the device locale to a language tag
 * from a fixed set.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public final class AppPrefs {
    /**
     * The initializers act as defaults: loadSettings passes each field as the fallback value. A
     * key that was never written leaves the value set here in place, so themeIndex stays 1 on a
     * fresh install.
     */
    public static int themeIndex = 1;
    /**
     * Saved as a string rather than an int; loadSettings converts it back with Integer.parseInt.
     */
    private static int showModeIndex = 1;
    public static boolean buyRemoveAd = false;
    public static boolean askRate     = true;

    /**
     * The key strings are the names under which values sit in the preferences file. Editing one
     * makes values saved under the old name unreachable, and the field then falls back to its
     * default.
     */
    private static String keyBuyRemoveAd = "sp_buy_remove_ad";
    private static String keyAskRate = "sp_ask_rate";
    private static String keyShowModeIndex = "sp_show_mode_index";
    public static boolean resumeLastPosition = true;
    private static boolean loadCoverImage    = true;
    private static String keyAccountName = "sp_account_name";
    /**
     * Holds the application context, not the caller's context, so keeping it in a static field
     * does not hold on to an Activity. Every static setter writes through it.
     */
    private static Context appContext = null;
    /**
     * The single instance, created lazily by getInstance.
     */
    private static AppPrefs instance = null;
    /**
     * Used only by loadSettings and the instance getters. The static put helpers fetch the
     * preferences again through appContext.
     */
    private SharedPreferences prefs = null;

    public static boolean firstLaunch = true;
    private static String keyFirstLaunch = "sp_first_launch";
    public static boolean autoPlayNext = true;
    private static String keyLastPlayChannelFeedUrl = "sp_last_play_channel_feed_url";
    private static String keyLastPlayItemUrl = "sp_last_play_item_url";
    private static String keyLastLoadedChannelFeedUrl = "sp_last_loaded_channel_feed_url";
    private static String keyShowAllEps = "sp_show_all_eps";
    private static String keyDownloadRequireWifi = "sp_download_require_wifi";
    private static String keyDownloadRequireIdle = "sp_download_require_idle";
    private static String keyDownloadRequireCharging = "sp_download_require_charing";
    private static String keyEqPresetBand1Num = "sp_eq_preset_band1_num";
    private static String keyEqPresetBand2Num = "sp_eq_preset_band2_num";
    private static String keyEqPresetBand3Num = "sp_eq_preset_band3_num";
    private static String keyEqPresetBand4Num = "sp_eq_preset_band4_num";
    private static String keyEqPresetBand5Num = "sp_eq_preset_band5_num";
    private static String keyEqPresetIndex = "sp_eq_preset_index";
    private static String keySurroundIndex = "sp_surround_index";
    private static String keyBassIndex = "sp_bass_index";
    private static String keyUseEq = "sp_use_eq";
    private static String keyLastPlayRadioUrl = "sp_last_play_radio_url";
    private static String keyGlobalSortingIndex = "sp_global_sorting_index";
    private static String keyGlobalFilteringIndex = "sp_global_filtering_index";
    private static String keyPlayListModeIndex = "sp_play_list_mode_index";
    private static String keyResumeLastPosition = "sp_resume_last_position";
    private static String keyLoadCoverImage = "sp_load_cover_image";
    private static String keySleepTimer = "sp_sleep_timer";
    private static String keySleepTimerLastSetTime = "sp_sleep_timer_last_set_time_num";
    private static String keySleepTimerMinute = "sp_sleep_timer_minute_num";
    private static String keyShowLineNumber = "sp_show_line_number";
    private static String keyAutoDeleteStorageQuota = "sp_auto_delete_storage_quota_num";
    private static String keyLatestUpdate = "sp_latest_update_num";
    private static String keyUpdateMethodIndex = "sp_update_method_index";
    private static String keyLastRetrieveRssTime = "sp_last_retrieve_rss_time_int";
    private static String keyTranslationIndex = "sp_translation_index";
    private static String keyGlobalShowIndex = "sp_gloabl_show_index";
    private static String keyAutoDeleteWhenIndex = "sp_auto_delete_when_index";
    private static String keyAutoDeleteReachEndPlIndex = "sp_auto_delete_reach_end_pl_index";
    private static String keyAutoDeleteOutdatedIndex = "sp_auto_delete_outdated_index";
    private static String keyAutoDeleteFinishedIndex = "sp_auto_delete_finished_index";
    private static String keyShowRecommendationTab = "sp_show_recommendation_tab";
    private static String keySubscriptionByCategory = "sp_subscription_by_category";
    private static String keyInterestCatIdList = "sp_interest_cat_id_list";
    private static String keyAllowSearchRss = "sp_allow_search_rss";
    private static String keyTranslateBig5Gb = "sp_translate_big5_gb";
    private static String keyAutoOffAlarm = "sp_auto_off_alarm";
    private static String keyAutoOnAlarm = "sp_auto_on_alarm";
    private static String keyOnHourValue = "sp_on_hour_value";
    private static String keyOnMinValue = "sp_on_min_value";
    private static String keyOffHourValue = "sp_off_hour_value";
    private static String keyOffMinValue = "sp_off_min_value";

    private static String accountName = "";
    /**
     * Private settings like this one cannot be read from outside the class. Their in-memory values
     * serve as fallbacks for the getters below.
     */
    private static String lastPlayChannelFeedUrl = "";
    private static String lastPlayItemUrl = "";
    public static String lastLoadedChannelFeedUrl = "";
    private static boolean showAllEps = true;
    public static boolean downloadRequireWifi = true;
    public static boolean downloadRequireIdle = false;
    public static boolean downloadRequireCharging = false;
    public static int eqBand1Num = 0;
    public static int eqBand2Num = 0;
    public static int eqBand3Num = 0;
    public static int eqBand4Num = 0;
    public static int eqBand5Num = 0;
    public static int eqPresetIndex = 0;
    public static int surroundIndex = 0;
    private static int bassIndex = 0;
    public static boolean useEq = false;
    private static String lastPlayRadioUrl = "";
    public static int globalSortingIndex = 0;
    private static int globalFilteringIndex = 0;
    public static int globalShowIndex = 0;
    public static int playListModeIndex = 0;
    public static boolean sleepTimer = false;
    /**
     * Stays -1 until setSleepTimerLastSetTime stores a time.
     */
    public static long sleepTimerLastSetTime = -1;
    public static int sleepTimerMinute = 15;
    public static boolean showLineNumber = false;
    private static int autoDeleteStorageQuota = 500;
    public static int latestUpdate = 20;
    public static int updateMethodIndex = 0;
    public static long lastRetrieveRssTime = 0;
    private static int translationIndex = 0;
    public static int autoDeleteWhenIndex = 0;
    public static int autoDeleteReachEndPlIndex = 0;
    public static int autoDeleteOutdatedIndex = 0;
    public static int autoDeleteFinishedIndex = 0;
    public static boolean showRecommendationTab = false;
    public static boolean subscriptionByCategory = true;
    public static boolean allowSearchRss = false;
    public static boolean translateBig5Gb = true;
    public static boolean hkDirectoryEnabled = true;
    public static boolean autoOffAlarm = false;
    public static boolean autoOnAlarm = false;
    public static int onHourValue = 7;
    public static int onMinValue = 0;
    public static int offHourValue = 0;
    public static int offMinValue = 0;
    /**
     * Category ids kept as one comma-separated string; it is stored and returned exactly as given,
     * with no parsing here.
     */
    public static String interestCatIdList = "3,8,9,12,15";

    /**
     * Derived, not persisted: each loadSettings call recomputes it from the device locale.
     */
    public static boolean chineseLocale = false;

    /**
     * Private, so instances come only from getInstance. Both the static appContext and the prefs
     * field are set here.
     */
    private AppPrefs(Context context) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Copies persisted settings into the static fields, passing each field's current value as the
     * default, so missing keys keep whatever the field holds. A public field assigned directly,
     * without its setter, is overwritten here by the stored value.
     */
    public void loadSettings() {
        themeIndex              = getThemeIndex();
        firstLaunch             = prefs.getBoolean(keyFirstLaunch, firstLaunch);
        askRate                 = prefs.getBoolean(keyAskRate, askRate);
        accountName             = prefs.getString(keyAccountName, accountName);
        buyRemoveAd             = prefs.getBoolean(keyBuyRemoveAd, buyRemoveAd);
        // The default is turned into text ("1") and parsed back. A stored value that is not a
        // decimal integer makes parseInt throw NumberFormatException out of loadSettings, and the
        // fields after this line are then not read.
        showModeIndex           = Integer.parseInt(prefs.getString(keyShowModeIndex, showModeIndex + ""));
        lastPlayChannelFeedUrl  = getLastPlayChannelFeedUrl();
        lastPlayItemUrl         = getLastPlayItemUrl();
        lastLoadedChannelFeedUrl = prefs.getString(keyLastLoadedChannelFeedUrl, lastLoadedChannelFeedUrl);
        showAllEps               = prefs.getBoolean(keyShowAllEps, showAllEps);
        downloadRequireWifi     = prefs.getBoolean(keyDownloadRequireWifi, downloadRequireWifi);
        downloadRequireIdle     = prefs.getBoolean(keyDownloadRequireIdle, downloadRequireIdle);
        downloadRequireCharging = prefs.getBoolean(keyDownloadRequireCharging, downloadRequireCharging);
        eqBand1Num              = prefs.getInt(keyEqPresetBand1Num, eqBand1Num);
        eqBand2Num              = prefs.getInt(keyEqPresetBand2Num, eqBand2Num);
        eqBand3Num              = prefs.getInt(keyEqPresetBand3Num, eqBand3Num);
        eqBand4Num              = prefs.getInt(keyEqPresetBand4Num, eqBand4Num);
        eqBand5Num              = prefs.getInt(keyEqPresetBand5Num, eqBand5Num);
        eqPresetIndex           = prefs.getInt(keyEqPresetIndex, eqPresetIndex);
        surroundIndex           = prefs.getInt(keySurroundIndex, surroundIndex);
        bassIndex               = prefs.getInt(keyBassIndex, bassIndex);
        useEq                   = prefs.getBoolean(keyUseEq, useEq);
        lastPlayRadioUrl        = getLastPlayRadioUrl();
        globalSortingIndex      = prefs.getInt(keyGlobalSortingIndex, globalSortingIndex);
        globalFilteringIndex    = prefs.getInt(keyGlobalFilteringIndex, globalFilteringIndex);
        globalShowIndex         = prefs.getInt(keyGlobalShowIndex, globalShowIndex) ;
        playListModeIndex = prefs.getInt(keyPlayListModeIndex, playListModeIndex);
        resumeLastPosition = prefs.getBoolean(keyResumeLastPosition, resumeLastPosition);
        loadCoverImage = prefs.getBoolean(keyLoadCoverImage, loadCoverImage);
        sleepTimer = prefs.getBoolean(keySleepTimer, sleepTimer);
        sleepTimerLastSetTime = prefs.getLong(keySleepTimerLastSetTime, sleepTimerLastSetTime);
        sleepTimerMinute = prefs.getInt(keySleepTimerMinute, sleepTimerMinute);
        showLineNumber = prefs.getBoolean(keyShowLineNumber, showLineNumber);
        autoDeleteStorageQuota = prefs.getInt(keyAutoDeleteStorageQuota, autoDeleteStorageQuota);
        updateMethodIndex = getUpdateMethodIndex();
        latestUpdate = prefs.getInt(keyLatestUpdate, latestUpdate);
        updateMethodIndex = getUpdateMethodIndex();
        lastRetrieveRssTime = prefs.getLong(keyLastRetrieveRssTime, lastRetrieveRssTime);
        translationIndex = prefs.getInt(keyTranslationIndex, translationIndex);
        autoDeleteWhenIndex = prefs.getInt(keyAutoDeleteWhenIndex, autoDeleteWhenIndex);
        autoDeleteReachEndPlIndex = prefs.getInt(keyAutoDeleteReachEndPlIndex, autoDeleteReachEndPlIndex);
        autoDeleteOutdatedIndex = prefs.getInt(keyAutoDeleteOutdatedIndex, autoDeleteOutdatedIndex);
        autoDeleteFinishedIndex = prefs.getInt(keyAutoDeleteFinishedIndex, autoDeleteFinishedIndex);
        showRecommendationTab = prefs.getBoolean(keyShowRecommendationTab, showRecommendationTab);
        subscriptionByCategory = prefs.getBoolean(keySubscriptionByCategory, subscriptionByCategory);
        interestCatIdList = prefs.getString(keyInterestCatIdList, interestCatIdList);
        allowSearchRss  = prefs.getBoolean(keyAllowSearchRss, allowSearchRss);
        translateBig5Gb = prefs.getBoolean(keyTranslateBig5Gb, translateBig5Gb);
        autoOffAlarm = prefs.getBoolean(keyAutoOffAlarm, autoOffAlarm);
        autoOnAlarm = prefs.getBoolean(keyAutoOnAlarm, autoOnAlarm);
        // The alarm times come through getters that read the same keys, with the current fields as
        // fallback. For example, onHourValue stays 7 until setOnHourValue stores another hour.
        onHourValue = getOnHourValue();
        onMinValue = getOnMinValue();
        offHourValue = getOffHourValue();
        offMinValue = getOffMinValue();

        // appContext is static and is set by the constructor before this method can be called on
        // the instance.
        Context context = this.appContext;
        try {
            Locale current = context.getResources().getConfiguration().locale;
            String localeLang = current.getLanguage().toString();
            // Only the language part is compared, so zh_TW, zh_HK and zh_CN all set chineseLocale
            // to true.
            if (localeLang.equals("zh")) {
                chineseLocale = true;
            }else{
                chineseLocale = false;
            }
        } catch (Exception e) {
            // Any failure while reading the configuration is logged and treated as a non-Chinese
            // locale.
            e.printStackTrace();
            chineseLocale = false;
        }
    }

    /**
     * Region variants are returned as soon as the country matches: en-au, en-gb, zh-hk, zh-cn or
     * pt-br. Otherwise the bare language is kept if it is in the accepted list below and replaced
     * by en if not. A null context, or any exception, gives en.
     */
    public static String getLanguageCode(Context context){
        String rsLang = "en";

        if (context != null) {
            try {
                Locale current = context.getResources().getConfiguration().locale;
                rsLang = current.getLanguage().toString();
                String country = "";
                // English locales take this branch, where only AU and GB return early. Every other
                // language goes to the else branch, where the country alone decides the early
                // returns.
                if (current.getCountry() == null || rsLang.equals("en")) {
                    country = current.getCountry().toLowerCase(Locale.US);
                    if (country.equals("au")) {
                        return "en-au";
                    } else if (country.equals("gb")) {
                        return "en-gb";
                    }
                } else {
                    country = current.getCountry().toLowerCase(Locale.US);
                    // For a TW locale, AppUtils.useHongKongChinese chooses between zh-hk and
                    // zh-cn, so Taiwan never produces a zh-tw tag.
                    if (country.equals("tw")) {
                        boolean isHK = AppUtils.useHongKongChinese();
                        if (isHK) {
                            return "zh-hk";
                        }else{
                            return "zh-cn";
                        }
                    } else if (country.equals("hk")) {
                        return "zh-hk";
                    } else if (country.equals("br")) {
                        return "pt-br";
                    }
                }

                if (rsLang.equals("en-gb") || rsLang.equals("en-au"))
                {

                }else
                {
                    // When no early return happened, the bare language decides. fr_FR gives fr,
                    // zh_CN gives zh-cn, en_US gives en, and pt_PT gives en because pt is not in
                    // the list.
                    boolean acceptLang = false;
                    // Any code containing en becomes en without setting acceptLang; the check
                    // below then maps it to en again.
                    if (rsLang.contains("en") || rsLang.contains("en-"))
                    {
                        rsLang = "en";
                    }else if (rsLang.equals("zh"))
                    {
                        rsLang = "zh-cn";
                        acceptLang = true;
                    }else if (rsLang.equals("fr") || rsLang.equals("de") || rsLang.equals("es") ||
                            rsLang.equals("zh-cn") || rsLang.equals("zh-hk") || rsLang.equals("ru") ||
                            rsLang.equals("ar") || rsLang.equals("ko") || rsLang.equals("ja") ||
                            rsLang.equals("sv") || rsLang.equals("pt-br") || rsLang.equals("it"))
                    {
                        acceptLang = true;
                    }

                    if (acceptLang == false)
                    {
                        rsLang = "en";
                    }
                }

            } catch (Exception e) {
                // Errors are logged and the tag falls back to en.
                e.printStackTrace();
                rsLang = "en";
            }
        }

        return rsLang;
    }

    /**
     * Later calls return the first instance and ignore their context. Creating the instance does
     * not load anything: loadSettings must be called before the static fields reflect stored
     * values.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    private static void putBooleanPref(Context context, String keyPrefix, boolean value) {
        // commit() writes to disk synchronously on the calling thread before returning. The four
        // put helpers differ only in the value type they store.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(keyPrefix, value).commit();
    }

    private static void putIntPref(Context context, String keyPrefix, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(keyPrefix, value).commit();
    }

    private static void putLongPref(Context context, String keyPrefix, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(keyPrefix, value).commit();
    }

    private static void putStringPref(Context context, String keyPrefix, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(keyPrefix, value).commit();
    }

    /** 주제 */
    public final int getThemeIndex() {
        // The theme uses a literal key rather than a key field. setThemeIndex writes the same
        // literal, so the two must change together.
        return prefs.getInt("sp_theme_index", themeIndex);
    }

    public static void setThemeIndex(int value) {
        // Each setter saves the key first and then assigns the field, so code reading the field
        // and the next loadSettings see the same value.
        putIntPref(appContext, "sp_theme_index", value);
        AppPrefs.themeIndex = value;
    }

    public static void setFirstLaunch(boolean value) {
        // Marks the first launch as over: false is stored and assigned whatever the argument is.
        putBooleanPref(appContext, keyFirstLaunch, false);
        AppPrefs.firstLaunch = false;
    }

    public static void setBuyRemoveAd(boolean value) {
        AppPrefs.putBooleanPref(appContext, keyBuyRemoveAd, value);
        AppPrefs.buyRemoveAd = value;
    }

    public static void setAskRate(boolean value){
        // Switches the rating prompt flag off: false is stored and assigned whatever the argument
        // is.
        AppPrefs.putBooleanPref(appContext, keyAskRate, false);
        AppPrefs.askRate = false;
    }

    public final String getLastPlayChannelFeedUrl() {
        // Returns the stored URL, or the in-memory field when the key is missing. It is an
        // instance method because it needs prefs.
        return prefs.getString(keyLastPlayChannelFeedUrl, lastPlayChannelFeedUrl);
    }

    public static void setLastPlayChannelFeedUrl(String value) {
        putStringPref(appContext, keyLastPlayChannelFeedUrl, value);
        AppPrefs.lastPlayChannelFeedUrl = value;
    }

    public final String getLastPlayItemUrl() {
        return prefs.getString(keyLastPlayItemUrl, lastPlayItemUrl);
    }

    public static void setLastPlayItemUrl(String value) {
        putStringPref(appContext, keyLastPlayItemUrl, value);
        AppPrefs.lastPlayItemUrl = value;
    }

    public static void setLastLoadedChannelFeedUrl(String value) {
        // lastLoadedChannelFeedUrl is public and read directly elsewhere; this setter keeps it
        // equal to the stored copy.
        putStringPref(appContext, keyLastLoadedChannelFeedUrl, value);
        AppPrefs.lastLoadedChannelFeedUrl = value;
    }

    public static void setUseEq(boolean value) {
        AppPrefs.putBooleanPref(appContext, keyUseEq, value);
        useEq = value;
    }

    public static void setEqBand1Num(int value) {
        // Each band value goes under its own key and is stored as given, with no range check here.
        AppPrefs.putIntPref(appContext, keyEqPresetBand1Num, value);
        eqBand1Num = value;
    }

    public static void setEqBand2Num(int value) {
        AppPrefs.putIntPref(appContext, keyEqPresetBand2Num, value);
        eqBand2Num = value;
    }

    public static void setEqBand3Num(int value) {
        AppPrefs.putIntPref(appContext, keyEqPresetBand3Num, value);
        eqBand3Num = value;
    }

    public static void setEqBand4Num(int value) {
        AppPrefs.putIntPref(appContext, keyEqPresetBand4Num, value);
        eqBand4Num = value;
    }

    public static void setEqBand5Num(int value) {
        AppPrefs.putIntPref(appContext, keyEqPresetBand5Num, value);
        eqBand5Num = value;
    }

    public static void setEqPresetIndex(int value) {
        // The preset index and the five band values are separate keys, each written by its own
        // setter.
        AppPrefs.putIntPref(appContext, keyEqPresetIndex, value);
        eqPresetIndex = value;
    }

    public static void setSurroundIndex(int index)
    {
        putIntPref(appContext, keySurroundIndex, index);
        surroundIndex = index;
    }

    public final String getLastPlayRadioUrl() {
        return prefs.getString(keyLastPlayRadioUrl, lastPlayRadioUrl);
    }

    public static void setGlobalSortingIndex(int value){
        AppPrefs.putIntPref(appContext, keyGlobalSortingIndex, value);
        globalSortingIndex = value;
    }

    public static void setPlayListModeIndex(int value){
        AppPrefs.putIntPref(appContext, keyPlayListModeIndex, value);
        playListModeIndex = value;
    }

    public static void setSleepTimer(boolean sleepTimer) {
        AppPrefs.putBooleanPref(appContext, keySleepTimer, sleepTimer);
        AppPrefs.sleepTimer = sleepTimer;
    }

    public static void setSleepTimerLastSetTime(long sleepTimerLastSetTime) {
        // The timestamp is stored with putLongPref to match the getLong read in loadSettings.
        // Storing an int under the same key would make that read throw ClassCastException.
        AppPrefs.putLongPref(appContext, keySleepTimerLastSetTime, sleepTimerLastSetTime);
        AppPrefs.sleepTimerLastSetTime = sleepTimerLastSetTime;
    }

    public static void setSleepTimerMinute(int sleepTimerMinute) {
        // Minutes default to 15 when nothing is stored.
        AppPrefs.putIntPref(appContext, keySleepTimerMinute, sleepTimerMinute);
        AppPrefs.sleepTimerMinute = sleepTimerMinute;
    }

    public static void setLatestUpdate(int value){
        AppPrefs.putIntPref(appContext, keyLatestUpdate, value);
        AppPrefs.latestUpdate = value;
    }

    private int getUpdateMethodIndex()
    {
        // Private getter used by loadSettings; it falls back to the current field, which is 0 on a
        // fresh install.
        int value = prefs.getInt(keyUpdateMethodIndex, updateMethodIndex);
        return value;
    }

    public static void setUpdateMethodIndex(int value)
    {
        putIntPref(appContext, keyUpdateMethodIndex, value);
        updateMethodIndex = value;
    }

    public static void setLastRetrieveRssTime(long value)
    {
        // Stored as a long, like the sleep timer timestamp, so it matches the getLong read in
        // loadSettings.
        AppPrefs.putLongPref(appContext, keyLastRetrieveRssTime, value);
        AppPrefs.lastRetrieveRssTime = value;
    }

    public static void setAutoDeleteWhenIndex(int value){
        AppPrefs.putIntPref(appContext, keyAutoDeleteWhenIndex, value);
        autoDeleteWhenIndex = value;
    }

    public static void setAutoDeleteReachEndPlIndex(int value){
        AppPrefs.putIntPref(appContext, keyAutoDeleteReachEndPlIndex, value);
        autoDeleteReachEndPlIndex = value;
    }

    public static void setAutoDeleteOutdatedIndex(int value){
        AppPrefs.putIntPref(appContext, keyAutoDeleteOutdatedIndex, value);
        autoDeleteOutdatedIndex = value;
    }

    public static void setAutoDeleteFinishedIndex(int value){
        AppPrefs.putIntPref(appContext, keyAutoDeleteFinishedIndex, value);
        autoDeleteFinishedIndex = value;
    }

    public static void setShowRecommendationTab(boolean value) {
        AppPrefs.putBooleanPref(appContext, keyShowRecommendationTab, value);
        AppPrefs.showRecommendationTab = value;
    }

    public static void setSubscriptionByCategory(boolean value) {
        AppPrefs.putBooleanPref(appContext, keySubscriptionByCategory, value);
        AppPrefs.subscriptionByCategory = value;
    }

    public static void setInterestCatIdList(String value) {
        // The whole comma-separated list is replaced at once; there is no per-id add or remove.
        AppPrefs.putStringPref(appContext, keyInterestCatIdList, value);
        AppPrefs.interestCatIdList = value;
    }

    public final int getOnHourValue() {
        return prefs.getInt(keyOnHourValue, onHourValue);
    }

    public static void setOnHourValue(int value) {
        // The alarm hour and minute values live under four separate int keys, and none is checked
        // against 0-23 or 0-59 here.
        putIntPref(appContext, keyOnHourValue, value);
        AppPrefs.onHourValue = value;
    }

    public final int getOnMinValue() {
        return prefs.getInt(keyOnMinValue, onMinValue);
    }

    public static void setOnMinValue(int value) {
        AppPrefs.putIntPref(appContext, keyOnMinValue, value);
        AppPrefs.onMinValue = value;
    }

    public final int getOffHourValue() {
        return prefs.getInt(keyOffHourValue, offHourValue);
    }

    public static void setOffHourValue(int value) {
        AppPrefs.putIntPref(appContext, keyOffHourValue, value);
        AppPrefs.offHourValue = value;
    }

    public final int getOffMinValue() {
        return prefs.getInt(keyOffMinValue, offMinValue);
    }

    public static void setOffMinValue(int value) {
        AppPrefs.putIntPref(appContext, keyOffMinValue, value);
        AppPrefs.offMinValue = value;
    }
}
