/*
 * Any change to any key sets AppPreferenceActivity.settingsChanged to true. The key and the
 * preferences object are ignored, and the flag is never reset here.
 */
package info.selmevia.podcast.player;

import android.content.SharedPreferences;

/**
 * Marks the settings screen as changed, so it finishes with RESULT_OK.
 */
final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private AppPreferenceActivity activity;

    SettingsChangeListener(AppPreferenceActivity activity) {
        this.activity = activity;
    }

    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        activity.settingsChanged = true;
    }
}
