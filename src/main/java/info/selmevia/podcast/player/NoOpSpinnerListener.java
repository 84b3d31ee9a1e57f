/*
 * Spinner selection listener that ignores both choosing an item and losing the selection.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;

final class NoOpSpinnerListener implements AdapterView.OnItemSelectedListener
{
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
