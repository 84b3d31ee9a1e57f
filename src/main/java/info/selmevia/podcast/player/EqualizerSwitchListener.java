/*
 * Saves the equalizer switch to AppPrefs, refreshes the activity's controls, and reapplies both
 * equalizer and reverb so playback follows the new setting at once.
 */
package info.selmevia.podcast.player;

import android.widget.CompoundButton;

final class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private EqualizerActivity activity;

    EqualizerSwitchListener(EqualizerActivity activity) {
          this.activity = activity;
    }

    public final void onCheckedChanged(CompoundButton checkbox, boolean check) {
          AppPrefs.getInstance(activity.context);
          AppPrefs.setUseEq(check);
          this.activity.updateControls();
          BGService.applyEqualizer();
          BGService.applyReverb();
    }
}
