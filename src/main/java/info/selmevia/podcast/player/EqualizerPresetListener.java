/*
 * Applies the spinner's chosen equalizer preset and mirrors the resulting band levels onto the
 * sliders. For the user entry it instead restores the slider positions saved in AppPrefs. Either
 * way the position is saved as eqPresetIndex, and nothing happens while BGService.equalizer is
 * null.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;

final class EqualizerPresetListener implements AdapterView.OnItemSelectedListener {
    private EqualizerActivity activity;

    EqualizerPresetListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        int band;
        if (BGService.equalizer != null) {
            short numberOfBands;
            short minLevel;
            if (position != EqualizerActivity.userPresetIndex) {
                // Spinner positions other than the user entry are passed straight through as
                // equalizer preset numbers.
                BGService.equalizer.usePreset((short) position);
                BGService.equalizer.setEnabled(true);
                numberOfBands = BGService.equalizer.getNumberOfBands();
                minLevel = BGService.equalizer.getBandLevelRange()[0];

                for (band = 0; band != numberOfBands; ++band) {
                    // Inverse of the slider mapping: a level of 300 with a minimum of -1500 sets
                    // progress 1800; sliders are numbered from 1.
                    activity.getBandBar(band + 1).setProgress(BGService.equalizer.getBandLevel((short) band) - minLevel);
                }
            } else {
                numberOfBands = BGService.equalizer.getNumberOfBands();

                // Stops at five bands, the number of slider values kept in AppPrefs.
                for (short b = 0; b != numberOfBands && b <= 4; ++b) {
                    activity.getBandBar(b + 1).setProgress(b == 0 ? AppPrefs.eqBand1Num : (b == 1 ? AppPrefs.eqBand2Num : (b == 2 ? AppPrefs.eqBand3Num : (b == 3 ? AppPrefs.eqBand4Num : (b == 4 ? AppPrefs.eqBand5Num : 0)))));
                }
            }

            AppPrefs.getInstance(activity.context);
            AppPrefs.setEqPresetIndex(position);
        }

    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
