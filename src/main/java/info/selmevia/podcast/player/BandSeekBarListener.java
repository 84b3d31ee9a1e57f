/*
 * Turns a band slider's position into an equalizer band level and saves all five slider positions
 * to AppPrefs on every move. Once the user drags a band, it also switches the preset spinner to
 * the user preset. The band index comes from the slider's tag, and with ExoPlayer the equalizer is
 * reapplied when the drag ends.
 */
package info.selmevia.podcast.player;

import android.widget.SeekBar;

final class BandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private EqualizerActivity activity;
    /**
     * Offset added to slider progress to get a band level, e.g. a base of -1500 and progress of
     * 1800 give level 300.
     */
    private short baseLevel;

    BandSeekBarListener(EqualizerActivity activity, short baseLevel) {
        this.activity = activity;
        this.baseLevel = baseLevel;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The tag must hold the band index as a decimal string.
        short band = Short.parseShort(seekBar.getTag().toString());
        if (BGService.equalizer != null) {
            BGService.equalizer.setBandLevel(band, (short)(this.baseLevel + progress));
        }

        AppPrefs.getInstance(activity.context);
        AppPrefs.setEqBand1Num(activity.band1Bar.getProgress());
        AppPrefs.getInstance(activity.context);
        AppPrefs.setEqBand2Num(activity.band2Bar.getProgress());
        AppPrefs.getInstance(activity.context);
        AppPrefs.setEqBand3Num(activity.band3Bar.getProgress());
        AppPrefs.getInstance(activity.context);
        AppPrefs.setEqBand4Num(activity.band4Bar.getProgress());
        AppPrefs.getInstance(activity.context);
        AppPrefs.setEqBand5Num(activity.band5Bar.getProgress());

        //if the user preset is changed, then we need to set the setting to user
        if (AppPrefs.eqPresetIndex != EqualizerActivity.userPresetIndex) {
            activity.presetSpinner.setSelection(EqualizerActivity.userPresetIndex);
        }
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (BGService.useExoPlayer) {
            BGService.applyEqualizer();
        }
    }
}
