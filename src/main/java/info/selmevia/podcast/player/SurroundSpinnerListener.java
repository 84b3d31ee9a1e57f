/*
 * Saves the item chosen in EqualizerActivity's surround spinner as AppPrefs' surround index and
 * reapplies reverb through BGService. A cleared selection changes nothing.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;

final class SurroundSpinnerListener implements AdapterView.OnItemSelectedListener {
    private EqualizerActivity activity;

    SurroundSpinnerListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    /**
     * The spinner position is saved as the surround index, then reverb is reapplied so it picks up
     * the new value.
     */
    public final void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
        // The returned instance is not used; the setter below is static.
        AppPrefs.getInstance(activity.context);
        AppPrefs.setSurroundIndex(index);
        BGService.applyReverb();
    }

    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
