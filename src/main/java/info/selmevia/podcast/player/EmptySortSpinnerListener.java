/*
 * An OnItemSelectedListener with no behaviour: a spinner using it reacts neither to a new
 * selection nor to losing one.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener that ignores every event. The fragment argument is not stored anywhere.
 */
final class EmptySortSpinnerListener implements AdapterView.OnItemSelectedListener {
    EmptySortSpinnerListener(UpdateFragment fragment) {
        super();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
