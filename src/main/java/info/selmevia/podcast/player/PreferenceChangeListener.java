/*
 * Refreshes the settings screen's auto-off entry only when one of the four off/on hour or minute
 * keys changes; all other keys are ignored.
 */
package info.selmevia.podcast.player;

import android.content.SharedPreferences;

final class PreferenceChangeListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    private SettingsFragment owner;

    PreferenceChangeListener(SettingsFragment outer) {
          owner = outer;
    }

    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
          if (key.equals("sp_off_hour_value") || key.equals("sp_off_min_value") || key.equals("sp_on_hour_value") || key.equals("sp_on_min_value")) {
              owner.updateAutoOffPreference();
          }

    }
}
