package info.selmevia.podcast.player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class MarketPreferenceListener implements Preference.OnPreferenceClickListener {
    private SettingsFragment host;
    private String packageName;

    MarketPreferenceListener(SettingsFragment host, String packageName) {
        this.host = host;
        this.packageName = packageName;
    }

    public final boolean onPreferenceClick(Preference preference) {
        Uri marketUri = Uri.parse("market://details?id=" + this.packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // When no app handles market links the exception is swallowed, so the click does nothing.
        try {
            this.host.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
        }

        // False tells the preference framework the click was not handled.
        return false;
    }
}
