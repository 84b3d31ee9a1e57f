/*
 * Tracks the sleep-timer arc: every progress change is copied into activity.sleepMinutes. Changes
 * made by the user also update the label with the minute count, upper-cased in Locale.US.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import java.util.Locale;

final class SeekArcListener implements SeekArc.OnSeekArcChangeListener {
    private TextView label;
    private Context context;
    private MainActivity activity;

    SeekArcListener(MainActivity activity, TextView label, Context context) {
        this.activity = activity;
        this.label = label;
        this.context = context;
    }

    @Override
    public final void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
        if (fromUser) {
            // the timer cannot go below one minute
            if (progress == 0) {
                // A user drag to 0 snaps back to 1. The label then shows the 1-minute text and
                // sleepMinutes becomes 1 before the early return.
                seekArc.setProgress(1);
                this.label.setText(this.context.getString(R.string.x_min, new Object[]{Integer.valueOf(1)}).toUpperCase(Locale.US));
                this.activity.sleepMinutes = 1;
                return;
            }
            this.label.setText(this.context.getString(R.string.x_min, new Object[]{Integer.valueOf(progress)}).toUpperCase(Locale.US));
        }
        // Changes set from code, including a progress of 0, reach here without touching the label.
        this.activity.sleepMinutes = progress;
    }

    @Override
    public final void onStartTrackingTouch(SeekArc seekArc) {
    }

    @Override
    public final void onStopTrackingTouch(SeekArc seekArc) {
    }
}
